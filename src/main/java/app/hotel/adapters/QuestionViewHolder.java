/*
 * Holds the views of one survey question row and the Question bound to it, which
 * AnswerCheckedListener reads to record answers. A click forwards the question's id to the
 * ItemClickListener hosting the view.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.hotel.Question;
import com.vontobelcoaching.guide.R;

public final class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	public final TextView questionText;
	public final RadioGroup singleAnswers;
	public final LinearLayout multipleAnswers;
	public Question question;
	public final LinearLayout line;
	public final CardView saveCard;
	public final CardView skipCard;
	public final LinearLayout buttons;
	public final TextView onlyOneText;

	public final RelativeLayout questionLayout;

	public final QuestionsAdapter adapter;

	/**
	 * All views are looked up once here; question stays null until it is assigned from outside.
	 */
	public QuestionViewHolder(QuestionsAdapter adapter, View itemView)
	{
		super(itemView);

		this.adapter = adapter;

		questionLayout = itemView.findViewById(R.id.questionLayout);
		questionText = itemView.findViewById(R.id.questionText);
		singleAnswers = itemView.findViewById(R.id.singleAnswerContainer);
		multipleAnswers = itemView.findViewById(R.id.multipleAnswersContainer);
		line = itemView.findViewById(R.id.line);
		saveCard = itemView.findViewById(R.id.save_CV);
		skipCard = itemView.findViewById(R.id.skip_CV);
		buttons = itemView.findViewById(R.id.buttons_LL);
		onlyOneText = itemView.findViewById(R.id.only_one_TV);
	}

	@Override
	public final void onClick(final View view)
	{
		// The context must implement ItemClickListener, and question must be set before any click,
		// since its id is read here.
		final ItemClickListener listener = (ItemClickListener)view.getContext();

		listener.onItemClick(view, this.question.getId());
	}
}
