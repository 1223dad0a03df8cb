// Stand-in for the downslidingmenu library's SlidingMenuActivity: an Activity whose window holds the
// content layout and, above it, the menu layout (as wide as setMaxMenuWidth, full width when unset),
// both in one FrameLayout so findViewById finds the views of both. The menu starts hidden;
// toggleMenu slides it in or out over the set duration: animation type 0 without animation,
// 1 down from the top, any other from the left edge. Layout ids are set before super.onCreate.
package my.downslidingmenu;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenuActivity extends Activity {

	private int contentLayoutId;
	private int menuLayoutId;
	private int animationDuration = 300;
	private int animationType = 2;
	private int maxMenuWidth;
	private View menuView;
	private boolean menuShown;

	public void setLayoutIds(int contentLayoutId, int menuLayoutId) {
		this.contentLayoutId = contentLayoutId;
		this.menuLayoutId = menuLayoutId;
	}

	public void setAnimationDuration(int duration) {
		animationDuration = duration;
	}

	public void setAnimationType(int type) {
		animationType = type;
	}

	public void setMaxMenuWidth(int width) {
		maxMenuWidth = width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		getLayoutInflater().inflate(contentLayoutId, root, true);
		menuView = getLayoutInflater().inflate(menuLayoutId, root, false);
		root.addView(menuView, new FrameLayout.LayoutParams(
				maxMenuWidth > 0 ? maxMenuWidth : ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.TOP));
		if (menuView.getBackground() == null) {
			// The menu covers the content, so it must not be see-through.
			menuView.setBackgroundColor(Color.WHITE);
		}
		menuView.setVisibility(View.GONE);
		setContentView(root);
	}

	public void toggleMenu() {
		menuShown = !menuShown;
		menuView.animate().cancel();
		if (animationType == 0 || animationDuration <= 0) {
			menuView.setTranslationX(0f);
			menuView.setTranslationY(0f);
			menuView.setVisibility(menuShown ? View.VISIBLE : View.GONE);
			return;
		}
		float hiddenX = 0f;
		float hiddenY = 0f;
		if (animationType == 1) {
			hiddenY = -(menuView.getHeight() > 0 ? menuView.getHeight() : getResources().getDisplayMetrics().heightPixels);
		} else {
			hiddenX = -(menuView.getWidth() > 0 ? menuView.getWidth()
					: maxMenuWidth > 0 ? maxMenuWidth : getResources().getDisplayMetrics().widthPixels);
		}
		if (menuShown) {
			menuView.setTranslationX(hiddenX);
			menuView.setTranslationY(hiddenY);
			menuView.setVisibility(View.VISIBLE);
			menuView.animate().translationX(0f).translationY(0f).setDuration(animationDuration);
		} else {
			menuView.animate().translationX(hiddenX).translationY(hiddenY).setDuration(animationDuration)
					.withEndAction(new Runnable() {
						public void run() {
							if (!menuShown) {
								menuView.setVisibility(View.GONE);
							}
						}
					});
		}
	}
}
