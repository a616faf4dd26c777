/*
 * Shows a centred confirm dialog with a title, message text and two text buttons, sized to 90% of
 * the screen width. Neither button closes the dialog itself; both only call the
 * ButtonListenerResult given at construction, with index 0 for cancel and 1 for the other button,
 * and pass the dialog so the caller decides when to dismiss it. The views are looked up in
 * onCreate, which Dialog runs on show or create, so setTitleAndData works only after that.
 */
package com.telvavio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrotor.dunhuang.R;

/**
 * 
 * @ClassName: ToolTipDialog
 * 
 * @Description: 带提示文字的确定取消
 */

public class ToolTipDialog extends Dialog {
	private Context context;
	private TextView titleTextView;
	private TextView dataTextView;
	private TextView cancelButton;
	private TextView deleteTextView;
	private ButtonListenerResult buttonListener;
	/**
	 * Self reference passed to the listener from the inner click classes.
	 */
	private ToolTipDialog dialog;

	public ToolTipDialog(Context context, ButtonListenerResult buttonListener) {
		super(context);
		this.context = context;
		this.buttonListener = buttonListener;
		dialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tooltip_dialog);
		initView();
		SetDialogPostion();
	}

	void initView() {
		titleTextView = (TextView) findViewById(R.id.tooltipdialogtitle);
		dataTextView = (TextView) findViewById(R.id.tooltipdialogdata);
		cancelButton = (TextView) findViewById(R.id.tooltipdialogcancelbutton);
		deleteTextView = (TextView) findViewById(R.id.tooltipdialogdelbutton);
		cancelButton.setOnClickListener(new CancelButtonClickListener());
		deleteTextView.setOnClickListener(new DelbuttonClickListener());
	}

	private void SetDialogPostion() {
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		Point size = new Point();
		d.getSize(size);
		// Width is the display width times 0.9, truncated, e.g. 1080 px gives 972 px; the height
		// keeps the window's default.
		p.width = (int) (size.x * 0.9);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	public void setTitleAndData(String title, String data) {
		titleTextView.setText(title);
		dataTextView.setText(data);
	}

	public interface ButtonListenerResult {
		public void ClickItem(int index, ToolTipDialog dialog);
	}

	class CancelButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			buttonListener.ClickItem(0, dialog);
		}

	}

	class DelbuttonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			buttonListener.ClickItem(1, dialog);
		}
	}
}
