/*
 * Keeps a question's selected answer ids in step with its answer buttons. Each check-state change
 * adds or removes the button's tag, as a string, in the list of whatever question the holder holds
 * at that moment. Mode 0 lets several answers stay selected and never stores an id twice. Any
 * other mode keeps at most one.
 */
package app.hotel.adapters;

import android.widget.CompoundButton;

public final class AnswerCheckedListener implements CompoundButton.OnCheckedChangeListener
{

	public final QuestionViewHolder holder;

	public final int mode;

	public AnswerCheckedListener(final QuestionViewHolder holder, final int mode)
	{
		this.mode = mode;
		this.holder = holder;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		switch (mode) {
			case 0:
				if (isChecked) {
					if (!this.holder.question.getSelectedAnswerIds().contains(String.valueOf(buttonView.getTag()))) {
						this.holder.question.getSelectedAnswerIds().add(String.valueOf(buttonView.getTag()));
					}
				} else {
					this.holder.question.getSelectedAnswerIds().remove(String.valueOf(buttonView.getTag()));
				}
				break;
			default:
				if (isChecked) {
					// Clearing first makes the newly checked answer the only selection, whatever
					// was chosen before.
					this.holder.question.getSelectedAnswerIds().clear();
					this.holder.question.getSelectedAnswerIds().add(String.valueOf(buttonView.getTag()));
				} else {
					this.holder.question.getSelectedAnswerIds().remove(String.valueOf(buttonView.getTag()));
				}

				break;
		}
	}
}
