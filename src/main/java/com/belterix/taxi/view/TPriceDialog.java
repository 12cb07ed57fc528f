/*
 * Shows an untitled dialog that cannot be cancelled and reads a fare from a text field. button1
 * sends a cash payment through SendRealize.sendForPriceByXJStuct as an int equal to the amount
 * times 10, or 0 when the field is empty. button2 sends the metered fare unscaled as a float
 * through SendRealize.sendForPriceStuct and requires an amount. Both reject amounts of 0.1 or
 * less, and input that cannot be parsed shows the same "amount too small" toast.
 */
package com.belterix.taxi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belterix.ptt.SendRealize;
import com.belterix.struct.ForPriceStuct;
import com.belterix.struct.PayOK;
import com.belterix.taxi.R;

public class TPriceDialog extends Dialog implements OnClickListener {

	private ForPriceStuct forPriceStuct = null;
	private PayOK payOK = null;
	private Context mContext = null;
	private Button dissmis = null;//取消
	private Button submit = null;//确定
	private EditText editText = null;
	
	public TPriceDialog(Context context,ForPriceStuct forPriceStuct,PayOK payOK){
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		this.forPriceStuct = forPriceStuct;
		mContext = context;
		this.payOK = payOK;
		setContentView(R.layout.price_dialog);
		init();
	}
	private void init(){
		dissmis = (Button)findViewById(R.id.button1);
		submit = (Button)findViewById(R.id.button2);
		editText = (EditText)findViewById(R.id.editText1);
		dissmis.setOnClickListener(this);
		submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// numberDecimal still lets a lone decimal point through, which is no amount
		try {
		switch(v.getId()){
		case R.id.button1:
			if(editText.getText().toString() != null && !editText.getText().toString().equals("")){
				// For example, "0.1" is rejected and "0.15" is accepted.
				if(Float.parseFloat(editText.getText().toString())<=0.1){
					Toast.makeText(mContext, "输入金额过小!", Toast.LENGTH_SHORT).show();
				}else{
					// Only this cash path closes the dialog. After a metered submission the dialog
					// stays open.
					this.dismiss();
					//车费以int类型提交，金额乘以10后取整
					payOK.setPrice((int)(Float.parseFloat(editText.getText().toString())*10));
					SendRealize.sendForPriceByXJStuct(payOK);
					Toast.makeText(mContext, "正在提交...", Toast.LENGTH_SHORT).show();
				}
			}else{
				// An empty field skips the minimum check and sends a price of 0.
				payOK.setPrice(0);
				this.dismiss();
				SendRealize.sendForPriceByXJStuct(payOK);
				Toast.makeText(mContext, "正在提交...", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button2:
			if(editText.getText().toString() != null && !editText.getText().toString().equals("")){
				if(Float.parseFloat(editText.getText().toString())<=0.1){
					Toast.makeText(mContext, "输入金额过小!", Toast.LENGTH_SHORT).show();
				}else{
					// The metered price is sent as entered, so "12.34" stays 12.34 with no
					// scaling.
					forPriceStuct.setPrice(Float.parseFloat(editText.getText().toString()));
					//提交打表计费金额
					SendRealize.sendForPriceStuct(forPriceStuct);
					Toast.makeText(mContext, "正在提交...", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "不能输入为空!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		} catch (NumberFormatException e) {
			// Parsing always happens before any send, so on this path nothing is submitted and the
			// dialog stays open.
			Toast.makeText(mContext, "输入金额过小!", Toast.LENGTH_SHORT).show();
		}
	}

}
