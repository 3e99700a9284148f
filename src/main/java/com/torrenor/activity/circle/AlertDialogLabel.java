/*
 * Shows a modal dialog telling the user that their description contains a given channel label,
 * with that label colored inside the message, and passes the two button taps to a listener the
 * caller supplies. The constructor does all the work at once: it inflates the layout, shows the
 * dialog, wires both buttons to this object's onClick, and builds the message through setContext.
 * Each tap calls the listener first and then dismisses the dialog.
 */
package com.torrenor.activity.circle;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.utils.common.StringUtils;

public class AlertDialogLabel  implements OnClickListener{
	private String prefix ="你的描述中含有了";
	private String suffix ="等关键字,陌游会尝试将你的频道推送给有同样爱好的玩家.";
	private String channelLabel="";
	private TextView dialog_back,dialog_finish,dialog_context;
	private Context context;
	private OnDialogListener onDialogListener;
	 Dialog alertDialog ;
	/**
	 * The dialog appears as soon as the object is constructed, and there is no separate show
	 * method.
	 */
	public AlertDialogLabel(Context context, OnDialogListener onDialogListener,String channelLabel) {
		super();
		this.context = context;
		this.onDialogListener = onDialogListener;
		this.channelLabel=channelLabel;
		
		View diaView = View.inflate(context, R.layout.arg_alet_dialog, null);
		alertDialog=new Dialog(context, R.style.dialog);
		alertDialog.show();
		alertDialog.setContentView(diaView);
		alertDialog.show();
		dialog_back=(TextView) diaView.findViewById(R.id.dialog_back);
		dialog_finish=(TextView) diaView.findViewById(R.id.dialog_finish);
		dialog_context=(TextView) diaView.findViewById(R.id.dialog_context);
		dialog_back.setOnClickListener(this);
		dialog_finish.setOnClickListener(this);
		setContext();
	}
	public void setContext(){
		// size stays 0 when StringUtils.isNotEmty rejects the label, so the span runs from 8 to 8
		// and nothing is colored. For example, a 3-character label gives a span from 8 to 11,
		// which covers exactly those characters.
		int size =0;
		String str=prefix+channelLabel+suffix;
		if(StringUtils.isNotEmty(channelLabel))size=channelLabel.length();
		SpannableStringBuilder style=new SpannableStringBuilder(str);   
		// highlight the label, which starts right after the 8-character prefix
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.BURN_ORANGE)),8,8+size,Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		dialog_context.setText(style);
	}
	@Override
	public void onClick(View v) {
		// Any other view id reaches the empty default case and does nothing.
		switch (v.getId()) {
		case R.id.dialog_back:
			onDialogListener.back();
			alertDialog.dismiss();
			break;
		case R.id.dialog_finish:
			onDialogListener.finish();
			alertDialog.dismiss();
			break;

		default:
		}
	}
	public interface OnDialogListener{
		void back();
		void finish();
	}
	
}
