/*
 * Builds one entry of the navigation drawer menu. The constructor inflates the item layout, shows
 * the icon and label, and keeps the target activity class, extras, menu context and screen name
 * for callers to read back through the getters. setSelected switches the row's background and
 * label colors between the selected and normal resource colors. When tinting is on, it also puts a
 * tinted copy of the icon in the image slot. The row view is inflated once per element and handed
 * out by getView for the caller to attach.
 */
package com.telritec.mobile.news.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.mobile.common.helper.APIUpgradeHelper;
import com.telritec.mobile.common.helper.DrawableHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.dpi.MenuManager;

public class MenuElement
{
	private Context context;
	private MenuManager.MenuContext menuContext;
	private Class<?> activityToLaunch;
	private Bundle extras;
	
	private boolean tintIcon;
	private String label;
	private String pushScreenName;
	private int iconResId;
	private View mView;
	private TextView mTextViewLabel;
	private ImageView mImageView;

	public MenuElement(Context context, String label, int iconResId, MenuManager.MenuContext menuContext, Class<?> activityToLaunch, String pushScreenName, boolean tintIcon, Bundle extras)
	{
		this.context = context;
		this.label = label;
		this.iconResId = iconResId;
		this.menuContext = menuContext;
		this.activityToLaunch = activityToLaunch;
		this.pushScreenName = pushScreenName;
		this.tintIcon = tintIcon;
		this.extras = extras;
		
		// Inflated with no parent and not attached, so the row has no layout parameters from a
		// container until the caller adds it to one.
		this.mView = APIUpgradeHelper.inflate(LayoutInflater.from(this.context), R.layout.item_navigation_drawer_menu_main, null, false);
		this.mImageView = (ImageView) this.mView.findViewById(R.id.imageView);
		// The icon goes in as the background; only setSelected with tintIcon puts a drawable in
		// the image slot.
		this.mImageView.setBackgroundResource(iconResId);
		this.mTextViewLabel = (TextView) this.mView.findViewById(R.id.textView);
		this.mTextViewLabel.setText(this.label);
		
	}
	
	/**
	 * Same as the full constructor with extras left null; setExtras can supply them later.
	 */
	public MenuElement(Context context, String label, int iconResId, MenuManager.MenuContext menuContext, Class<?> activityToLaunch, String pushScreenName, boolean tintIcon)
	{
		this(context, label, iconResId, menuContext, activityToLaunch, pushScreenName, tintIcon, null);
	}
	
	public String getLabel()
	{
		return this.label;
	}
	public MenuManager.MenuContext getMenuContext()
	{
		return this.menuContext;
	}
	public Class<?> getActivityToLaunch()
	{
		return this.activityToLaunch;
	}
	public String getPushScreenName()
	{
		return this.pushScreenName;
	}
	public Bundle getExtras()
	{
		return this.extras;
	}
	public void setExtras(Bundle bundle)
	{
		this.extras = bundle;
	}
	public View getView()
	{
		return this.mView;
	}
	public ImageView getImageView() {
		return mImageView;
	}
	public TextView getTextView() {
		return mTextViewLabel;
	}
	/**
	 * The constructor never calls this, so the row keeps the layout's own colors until the first
	 * call.
	 */
	public void setSelected(boolean isSelected)
	{
		if (isSelected)
		{
			this.mView.setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.itemNavigationDrawerMenuMain_bg_selected));
			this.mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, R.color.itemNavigationDrawerMenuMain_ft_label_selected));
		}
		else
		{
			this.mView.setBackgroundColor(APIUpgradeHelper.getColor(context, R.color.itemNavigationDrawerMenuMain_bg));
			this.mTextViewLabel.setTextColor(APIUpgradeHelper.getColor(context, R.color.itemNavigationDrawerMenuMain_ft_label));
		}
		if (this.tintIcon) {
			int drawableColor = APIUpgradeHelper.getColor(context, R.color.itemNavigationDrawerMenuMain_bg_iconUnselected);
			if (isSelected) {
				drawableColor = APIUpgradeHelper.getColor(context, R.color.itemNavigationDrawerMenuMain_bg_iconSelected);
			}
			// The drawable is loaded again from iconResId on each call and then tinted with the
			// color chosen above, selected or unselected.
			Drawable iconDrawable = APIUpgradeHelper.getDrawable(this.context, this.iconResId);
			DrawableHelper.setTint(iconDrawable, drawableColor);
			this.mImageView.setImageDrawable(iconDrawable);
		}
	}

	public String toString()
	{
		return "MenuElement{" +
				  "context=" + this.context +
				  ", menuContext=" + this.menuContext +
				  ", activityToLaunch=" + this.activityToLaunch +
				  ", extras=" + this.extras +
				  ", label='" + this.label + '\'' +
				  ", pushScreenName='" + this.pushScreenName + '\'' +
				  ", iconResId=" + this.iconResId +
				  ", tintIcon=" + this.tintIcon +
				  ", mView=" + this.mView +
				  ", mTextViewLabel=" + this.mTextViewLabel +
				  ", mImageView=" + this.mImageView +
			   '}';
	}
}
