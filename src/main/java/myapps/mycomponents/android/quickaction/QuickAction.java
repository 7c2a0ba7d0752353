/*
 * Builds a vertical list of text rows inside a focusable popup window and shows it just below an
 * anchor view. Each addActionItem call appends one row, and the row's click handler closes the
 * popup and then reports the row's position and the item's id to the listener. The handler reads
 * the listener field only when tapped, so the listener may be set before or after items are added,
 * and a null listener just closes the popup.
 */
package myapps.mycomponents.android.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small popup shown by an anchor view that lists its action items. Tapping an item closes the
 * popup and tells the listener the item's position and id.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final PopupWindow window;
    private final LinearLayout container;
    private OnActionItemClickListener listener;

    public QuickAction(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // The last argument makes the popup focusable. With a background drawable and outside
        // touches enabled, a tap outside the popup closes it.
        window = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        // The position is fixed here as the number of rows already present. The first item gets 0,
        // and a third item added gets 2.
        final int pos = container.getChildCount();
        TextView view = new TextView(context);
        view.setText(item.getTitle());
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(24, 16, 24, 16);
        view.setCompoundDrawablePadding(16);
        view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed before the listener runs, so a listener that opens another
                // popup, or this one again, starts from a closed window.
                window.dismiss();
                if (listener != null) listener.onItemClick(QuickAction.this, pos, item.getActionId());
            }
        });
        container.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
