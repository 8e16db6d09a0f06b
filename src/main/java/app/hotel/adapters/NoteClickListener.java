/*
 * Handles clicks for a PlanningItemViewHolder in one of two ways chosen by mode. Mode 0 toggles
 * the holder's title between full text and a single ellipsized line, keeping the holder's expanded
 * flag in step. Any other mode opens a popup menu whose item clicks go to the holder, tries
 * through reflection to force menu icons to show, and then displays the menu.
 */
package app.hotel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.vontobelcoaching.guide.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class NoteClickListener implements View.OnClickListener
{
	public final int mode;
	public final PlanningItemViewHolder target;

	public NoteClickListener(PlanningItemViewHolder o, int mode)
	{
		this.mode = mode;
		this.target = o;
	}

	@Override
	public final void onClick(View view)
	{
		int mode = this.mode;
		PlanningItemViewHolder o = target;
		switch (mode) {
		case 0:
			boolean expanded = o.expanded;
			TextView title = o.title;
			TextUtils.TruncateAt ellipsize;
			// Collapsed titles expand to unlimited lines with no ellipsis; expanded ones return to
			// one line cut at the end, so each click flips the state.
			if (expanded == false) {
				o.expanded = true;
				title.setMaxLines(Integer.MAX_VALUE);
				ellipsize = null;
			} else {
				o.expanded = false;
				title.setMaxLines(1);
				ellipsize = TextUtils.TruncateAt.END;
			}
			title.setEllipsize(ellipsize);
			break;
		default:
			// display popup menu
			Context context = view.getContext();
			PopupMenu popupMenu = new PopupMenu(context, view);
			popupMenu.getMenuInflater().inflate(R.menu.note_popup_menu, popupMenu.getMenu());
			popupMenu.setOnMenuItemClickListener(o);

			// bad shit here, suppressing all exceptions, should not crash
			// app
			try {
				// Reflection looks for the popup's private mPopup field and calls
				// setForceShowIcon(true) on it; if the field or method is absent, the exception is
				// printed and the menu still opens without icons.
				Field[] fields = PopupMenu.class.getDeclaredFields();
				for (Field field : fields) {
					if (field.getName().equals("mPopup") == true) {
						field.setAccessible(true);
						Object object = field.get(popupMenu);
						String className = object.getClass().getName();
						Class<?> classPopupHelper = Class.forName(className);
						Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
						setForceIcons.invoke(object, Boolean.TRUE);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			popupMenu.show();
			break;
		}
	}
}
