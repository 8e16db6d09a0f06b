/*
 * One listener class serves four roles on a RouteEditorPanel, chosen by the action code. Code 0
 * hides the menus, and 1 toggles the menu together with its blackout. Code 2 closes the keyboard,
 * saves the name and leaves edit mode. Any other code saves the name, clears the route and calls
 * the close listener if one is set.
 */
package app.transport;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyrotia.audioguide.ui.components.RouteEditorPanel;

public final class RouteEditorClickListener implements View.OnClickListener {
  public final int action;
  public final RouteEditorPanel panel;

  public RouteEditorClickListener(final RouteEditorPanel _panel, final int _action) {
    this.action = _action;
    this.panel = _panel;
  }

  @Override
  public void onClick(View view) {
    switch(action) {
      case 0: {
        /*
         * Action to hide the RouteEditorPanel menu
         */
        panel.hideMenus();
        break;
      }
      case 1 : {
        if (panel.menuLayout.getVisibility() == View.VISIBLE) {
          panel.hideMenus();
        } else {
          panel.blackout.setVisibility(View.VISIBLE);
          panel.menuLayout.setVisibility(View.VISIBLE);
        }
        break;
      }
      case 2: {
        final InputMethodManager inputManager = (InputMethodManager) panel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the clicked view, so the keyboard is hidden for the window
        // that view belongs to.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        RouteEditorPanel.saveRouteName(panel);
        panel.setEditMode(false);
        break;
      }
      default: {
        RouteEditorPanel.saveRouteName(panel);
        panel.clearRoute();
        if (panel.closeListener != null) {
          panel.closeListener.onClick(view);
        }
        break;
      }
    }
  }
}
