package com.torrenor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.torrenor.utils.common.LinkTouchMovementMethod;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.common.TouchableSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：表情转码
 */
public class FaceUtil {
	private static FaceUtil faceUtil = null;
	public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();

	public FaceUtil() {
		// 实例化表情资源
		initFaceMap();
	}

	public static FaceUtil getInstance() {
		if (faceUtil == null) {
			synchronized (FaceUtil.class) {
				if (faceUtil == null) {
					faceUtil = new FaceUtil();
				}
			}
		}
		return faceUtil;
	}

	/**
	 * 获得表情资源
	 * 
	 * @return 表情文字到图片资源的映射
	 */
	public Map<String, Integer> getFaceMap() {
		return mFaceMap;
	}

	/**
	 * 实例化系统所有表情资源
	 */
	private void initFaceMap() {
		mFaceMap.put("[微笑]", 2130837611);
		mFaceMap.put("[色色]", 2130837612);
		mFaceMap.put("[嘻嘻]", 2130837613);
		mFaceMap.put("[偷笑]", 2130837614);
		mFaceMap.put("[害羞]", 2130837615);
		mFaceMap.put("[大哭]", 2130837616);
		mFaceMap.put("[流泪]", 2130837617);
		mFaceMap.put("[耍酷]", 2130837618);
		mFaceMap.put("[发怒]", 2130837619);
		mFaceMap.put("[吃惊]", 2130837620);
		mFaceMap.put("[疑问]", 2130837621);
		mFaceMap.put("[好衰]", 2130837622);
		mFaceMap.put("[吐舌]", 2130837623);
		mFaceMap.put("[调皮]", 2130837624);
		mFaceMap.put("[惊恐]", 2130837625);
		mFaceMap.put("[睡觉]", 2130837626);
		mFaceMap.put("[困乏]", 2130837627);
		mFaceMap.put("[不屑]", 2130837628);
		mFaceMap.put("[晕晕]", 2130837629);
		mFaceMap.put("[悠闲]", 2130837630);
		mFaceMap.put("[尴尬]", 2130837631);
		mFaceMap.put("[脸红]", 2130837632);
		mFaceMap.put("[安慰]", 2130837633);
		mFaceMap.put("[闭嘴]", 2130837634);
		mFaceMap.put("[狂吐]", 2130837635);
		mFaceMap.put("[饥饿]", 2130837636);
		mFaceMap.put("[鄙视]", 2130837637);
		mFaceMap.put("[不爽]", 2130837638);
		mFaceMap.put("[强大]", 2130837639);
		mFaceMap.put("[胜利]", 2130837640);
		mFaceMap.put("[弱爆]", 2130837641);
		mFaceMap.put("[握手]", 2130837642);
		mFaceMap.put("[勾引]", 2130837643);
		mFaceMap.put("[爱你]", 2130837644);
		mFaceMap.put("[抱拳]", 2130837645);
		mFaceMap.put("[OK]", 2130837646);
		mFaceMap.put("[便便]", 2130837647);
		mFaceMap.put("[吃饭]", 2130837648);
		mFaceMap.put("[爱心]", 2130837649);
		mFaceMap.put("[心碎]", 2130837650);
		mFaceMap.put("[咖啡]", 2130837651);
		mFaceMap.put("[钱币]", 2130837652);
		mFaceMap.put("[西瓜]", 2130837653);
		mFaceMap.put("[吃药]", 2130837654);
		mFaceMap.put("[内裤]", 2130837655);
		mFaceMap.put("[内衣]", 2130837656);
		mFaceMap.put("[强壮]", 2130837657);
		mFaceMap.put("[猪头]", 2130837658);
		mFaceMap.put("[玫瑰]", 2130837659);
		mFaceMap.put("[凋谢]", 2130837660);
		mFaceMap.put("[蛋糕]", 2130837661);
		mFaceMap.put("[流汗]", 2130837662);
		mFaceMap.put("[围观]", 2130837663);
		mFaceMap.put("[夜晚]", 2130837664);
		mFaceMap.put("[亲亲]", 2130837665);
		mFaceMap.put("[礼物]", 2130837666);
		mFaceMap.put("[憨笑]", 2130837667);
		mFaceMap.put("[咧嘴]", 2130837668);
		mFaceMap.put("[可爱]", 2130837669);
		mFaceMap.put("[阴笑]", 2130837670);
		mFaceMap.put("[捂嘴]", 2130837671);
		mFaceMap.put("[气炸]", 2130837672);
		mFaceMap.put("[呜呜]", 2130837673);
		mFaceMap.put("[狂暴]", 2130837674);
		mFaceMap.put("[好囧]", 2130837675);
		mFaceMap.put("[惊吓]", 2130837676);
		mFaceMap.put("[好色]", 2130837677);
		mFaceMap.put("[飞吻]", 2130837678);
		mFaceMap.put("[坏坏]", 2130837679);
		mFaceMap.put("[捂眼]", 2130837680);
		mFaceMap.put("[可怜]", 2130837681);
		mFaceMap.put("[发呆]", 2130837682);
		mFaceMap.put("[封嘴]", 2130837683);
		mFaceMap.put("[叹气]", 2130837684);
		mFaceMap.put("[鬼脸]", 2130837685);
		mFaceMap.put("[委屈]", 2130837686);
		mFaceMap.put("[抠鼻]", 2130837687);
		mFaceMap.put("[吓尿]", 2130837688);
		mFaceMap.put("[斜视]", 2130837689);
		mFaceMap.put("[鄙视]", 2130837690);
		mFaceMap.put("[敲打]", 2130837691);
		mFaceMap.put("[晕乎]", 2130837692);
		mFaceMap.put("[恶心]", 2130837693);
		mFaceMap.put("[鼓掌]", 2130837694);

	}

	/**
	 * 表情替换;
	 * 
	 * @param context
	 * @param spannable
	 * @return 替换后的内容，资源找不到时返回空串
	 */
	public CharSequence analysisFace(final Context context, String spannable) {
		// 特殊内容
		// [1] 正常输入，【空内容】不加空
		// [2] 正常输入，【﻿非空内容】不加空
		// [3] 表情转码，【﻿空内容】加空
		// [4] 表情转码,【﻿非空内容】不加空
		if (!StringUtils.isNotEmty(spannable)) {
			return "";
		}
		try {
			String hackTxt = spannable;
			if (hackTxt.startsWith("[") && hackTxt.endsWith("]")) {
				hackTxt = spannable + " ";
			}
			SpannableString value = SpannableString.valueOf(hackTxt);
			Matcher matcher = EMOTION_URL.matcher(value);
			while (matcher.find()) {
				String faceName = matcher.group(0);
				int faceStart = matcher.start();
				int faceEnd = matcher.end();
				if (faceEnd - faceStart < 8) {
					if (getFaceMap().containsKey(faceName)) {
						int face = getFaceMap().get(faceName);
						Drawable d = context.getResources().getDrawable(face);
						if (d != null) {
							d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(context), PublicMethod.getFaceSizeByPhoneType(context));
							ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
							value.setSpan(span, faceStart, faceEnd,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

			}
			return value;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 表情替换;
	 * 
	 * @param context
	 * @param spannable
	 * @return 替换后的内容，资源找不到时返回空串
	 */
	public CharSequence analysisFaceBottom(final Context context,
			String spannable) {
		// 特殊内容
		// [1] 正常输入，【空内容】不加空
		// [2] 正常输入，【﻿非空内容】不加空
		// [3] 表情转码，【﻿空内容】加空
		// [4] 表情转码,【﻿非空内容】不加空
		if (!StringUtils.isNotEmty(spannable)) {
			return "";
		}
		try {
			String hackTxt = spannable;
			if (hackTxt.startsWith("[") && hackTxt.endsWith("]")) {
				hackTxt = spannable + " ";
			}
			SpannableString value = SpannableString.valueOf(hackTxt);
			Matcher matcher = EMOTION_URL.matcher(value);
			while (matcher.find()) {
				String faceName = matcher.group(0);
				int faceStart = matcher.start();
				int faceEnd = matcher.end();
				if (faceEnd - faceStart < 8) {
					if (getFaceMap().containsKey(faceName)) {
						int face = getFaceMap().get(faceName);
						Drawable d = context.getResources().getDrawable(face);
						if (d != null) {
							d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(context), PublicMethod.getFaceSizeByPhoneType(context));
							ImageSpan span = new ImageSpan(d);
							value.setSpan(span, faceStart, faceEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

			}
			return value;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 表情替换，并给用户名、评论、目标用户设置点击
	 * 
	 * @param context
	 * @param tv
	 * @param spannable
	 */
	public void analysisFaceBottom(final Context context, TextView tv,
			String spannable, int start, int end,
			View.OnClickListener click2Ask, int start2, int end2,
			View.OnClickListener click2Praise, int start3, int end3,
			View.OnClickListener click2All) {
		// 特殊内容
		// [1] 正常输入，【空内容】不加空
		// [2] 正常输入，【﻿非空内容】不加空
		// [3] 表情转码，【﻿空内容】加空
		// [4] 表情转码,【﻿非空内容】不加空
		if (!StringUtils.isNotEmty(spannable)) {
			return;
		}
		try {

			end2 = end2 - 2;
			String hackTxt = spannable;
			if (hackTxt.startsWith("[") && hackTxt.endsWith("]")) {
				hackTxt = spannable + " ";
			}
			SpannableString value = SpannableString.valueOf(hackTxt);
			Matcher matcher = EMOTION_URL.matcher(value);
			while (matcher.find()) {
				String faceName = matcher.group(0);
				int faceStart = matcher.start();
				int faceEnd = matcher.end();
				if (faceEnd - faceStart < 8) {
					if (getFaceMap().containsKey(faceName)) {
						int face = getFaceMap().get(faceName);
						Drawable d = context.getResources().getDrawable(face);
						if (d != null) {
							d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(context), PublicMethod.getFaceSizeByPhoneType(context));
							ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
							value.setSpan(span, faceStart, faceEnd,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

			}
			value.setSpan(new TouchableSpan(Color.parseColor("#455ca8"),
					Color.parseColor("#cdcdcd"), click2Ask), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			value.setSpan(
					new TouchableSpan(Color.parseColor("#333333"), Color.TRANSPARENT, click2Praise), start2, end2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (null != click2All) {
				value.setSpan(new TouchableSpan(Color.parseColor("#455ca8"),
						Color.parseColor("#cdcdcd"), click2All), start3, end3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tv.setMovementMethod(new LinkTouchMovementMethod());
			tv.setText(value);
		} catch (Exception e) {
			e.printStackTrace();
			tv.setText(spannable);
		}

	}

}
