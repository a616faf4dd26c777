/*
 * Shows a full-screen about page whose labels have their leading characters restyled, with a back
 * control that closes the screen and a share control that opens a share dialog. onCreate removes
 * the title bar and sets the fullscreen flag before setContentView. It then wires views in
 * initView and restyles text in initData, which relies on the views found there. onResume and
 * onPause bracket the page with analytics page-start and page-end events under the same
 * string-resource name.
 */
package com.telvavio.travel;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavio.tool.MyShare;
import com.valrotor.dunhuang.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity {
	private RelativeLayout backRel;
	private TextView nationalitytTextView;
	private TextView hobbytTextView;
	private TextView merittTextView;
	private TextView signaturetTextView;
	private TextView publicnumtTextView;
	private TextView shareTextView;
	private MyShare myShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about_us);
		initView();
		initData();
	}

	private void initView() {
		nationalitytTextView = (TextView) findViewById(R.id.aboutus_nationality);
		hobbytTextView = (TextView) findViewById(R.id.aboutus_hobby);
		merittTextView = (TextView) findViewById(R.id.aboutus_merit);
		signaturetTextView = (TextView) findViewById(R.id.aboutus_signature);
		publicnumtTextView = (TextView) findViewById(R.id.aboutus_publicnum);
		shareTextView = (TextView) findViewById(R.id.aboutus_share);
		backRel = (RelativeLayout) findViewById(R.id.about_back_rel);
		backRel.setOnClickListener(new blackButtonClickListeren());
		shareTextView.setOnClickListener(new shareButtonClickListeren());
		// The share dialog is built once here and only shown on click, so every tap reuses the
		// same instance.
		myShare = new MyShare(AboutActivity.this, R.style.share_dialog);

	}

	private void initData() {
		// Each label's layout text is copied into a SpannableStringBuilder, and a span over its
		// first few characters applies normal style, this fixed ARGB color and a pixel size; the
		// rest keeps the TextView's own appearance.
		ColorStateList yanseblack = ColorStateList.valueOf(0xff5b5c5c);
		SpannableStringBuilder spannableStringBuilder_nationality = new SpannableStringBuilder(
				nationalitytTextView.getText());
		// Converts 15 sp with the display's scaled density; at a density of 2.0 that is 15 * 2.0 +
		// 0.5 = 30.5, truncated to 30.
		int px = sp2px(getApplicationContext(), 15);
		// The span covers characters 0 to 3, end exclusive, so the label text needs at least three
		// characters or setSpan throws IndexOutOfBoundsException. EXCLUSIVE_INCLUSIVE styles text
		// later inserted at the span's end but not at its start.
		spannableStringBuilder_nationality.setSpan(
				new TextAppearanceSpan(null, Typeface.NORMAL, px, yanseblack, null), 0, 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		nationalitytTextView.setText(spannableStringBuilder_nationality);

		SpannableStringBuilder spannableStringBuilder_hobby = new SpannableStringBuilder(hobbytTextView.getText());
		spannableStringBuilder_hobby.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, px, yanseblack, null), 0, 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		hobbytTextView.setText(spannableStringBuilder_hobby);

		SpannableStringBuilder spannableStringBuilder_merit = new SpannableStringBuilder(merittTextView.getText());
		spannableStringBuilder_merit.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, px, yanseblack, null), 0, 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		merittTextView.setText(spannableStringBuilder_merit);

		SpannableStringBuilder spannableStringBuilder_signature = new SpannableStringBuilder(
				signaturetTextView.getText());
		// The signature prefix spans five characters and the public-number prefix below spans six,
		// so those texts need at least that many.
		spannableStringBuilder_signature.setSpan(
				new TextAppearanceSpan(null, Typeface.NORMAL, px, yanseblack, null), 0, 5,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		signaturetTextView.setText(spannableStringBuilder_signature);

		SpannableStringBuilder spannableStringBuilder_publicnum = new SpannableStringBuilder(
				publicnumtTextView.getText());
		spannableStringBuilder_publicnum.setSpan(
				new TextAppearanceSpan(null, Typeface.NORMAL, px, yanseblack, null), 0, 6,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		publicnumtTextView.setText(spannableStringBuilder_publicnum);

	}

	class blackButtonClickListeren implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Returns to whichever screen launched this one.
			finish();
		}
	}

	class shareButtonClickListeren implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			myShare.show();
		}
	}

	public void onResume() {
		super.onResume();
		// The page name comes from a string resource, and onPause ends the same name so the
		// analytics page timing pairs up.
		MobclickAgent.onPageStart(getResources().getString(R.string.aboutus));
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.aboutus));
		MobclickAgent.onPause(this);
	}

	/**
	 * Adds 0.5 before the int cast to round to the nearest pixel: spValue 15 with fontScale 1.5
	 * gives 22.5 + 0.5 = 23.
	 */
	public int sp2px(float spValue, float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Reads scaledDensity, which includes the user's font-size setting, then rounds the same way
	 * as the overload above.
	 */
	public int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
