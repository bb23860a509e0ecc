/*
 * Each action item becomes a TextView appended to a horizontal LinearLayout inside a scroll view,
 * and that scroll view is the content of the one PopupWindow built in the constructor. show drops
 * the window below an anchor view. A click on an entry calls the listener set at that moment, if
 * any, and then dismisses the window.
 */
package valvadex.ai_progetto2003.SCAN;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup by a tapped view, with one entry (icon over title) per action item, in the order added.
 * A tapped entry is reported to the listener with its position and id, then the popup closes.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout track;
	private final PopupWindow window;
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		this.context = context;
		track = new LinearLayout(context);
		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.addView(track);
		// The last argument makes the window focusable. With a background drawable set and outside
		// touches allowed, a touch outside the window dismisses it.
		window = new PopupWindow(scroller, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xF0303030));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		// Read before addView, so the first item gets 0 and the second gets 1, matching each
		// entry's child index.
		final int pos = track.getChildCount();
		TextView entry = new TextView(context);
		entry.setText(item.getTitle());
		entry.setTextColor(Color.WHITE);
		entry.setGravity(Gravity.CENTER);
		entry.setPadding(12, 8, 12, 8);
		entry.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		entry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, item.getActionId());
				window.dismiss();
			}
		});
		track.addView(entry);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		window.showAsDropDown(anchor);
	}

	public void setAnimStyle(int animation) {
		// The animation runs on the row of entries, not on the popup window itself.
		track.startAnimation(AnimationUtils.loadAnimation(context, animation));
	}
}
