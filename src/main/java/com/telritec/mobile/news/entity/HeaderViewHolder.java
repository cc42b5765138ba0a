/*
 * Holds the widgets of one header row so a caller can reach them through getters instead of
 * searching the view tree each time. The constructor fills every field except the header
 * background with a new, unattached widget built on the given context. Calls made before the real
 * widgets are assigned therefore act on objects nobody sees rather than failing on null. Callers
 * then put the inflated widgets in place through the setters. The holder shares no state with
 * other classes and needs no call order beyond being built first.
 */
package com.telritec.mobile.news.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HeaderViewHolder
{
	private TextView textViewHeadline;
	private TextView textViewHeaderDate;
	private TextView textViewEditionDate;
	private TextView textViewEdition;
	private TextView textViewNbrSupplements;
	private TextView textViewListTitle;
	private ImageView imageViewThumbnail;
	private ImageView imageViewHeaderBackground;
	private View viewDownloading;
	private View viewPending;
	private View viewMask;
	private Button buttonCancel;
	private Button buttonDelete;
	private Button buttonDownload;
	
	/**
	 * The context is used only to build the initial widgets; it is not stored in the holder.
	 */
	public HeaderViewHolder(Context context)
	{
		this.textViewHeadline = new TextView(context);
		this.textViewHeaderDate = new TextView(context);
		this.textViewEditionDate = new TextView(context);
		this.textViewEdition = new TextView(context);
		this.textViewNbrSupplements = new TextView(context);
		this.textViewListTitle = new TextView(context);
		this.imageViewThumbnail = new ImageView(context);
		// Zero width and height, so this initial thumbnail takes no space if it is ever attached
		// to a layout.
		this.imageViewThumbnail.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		// The header background alone starts as null, so a caller of getImageViewHeaderBackground
		// must check for null until setImageViewHeaderBackground has been called.
		this.imageViewHeaderBackground = null;
		this.viewDownloading = new View(context);
		this.viewPending = new View(context);
		this.viewMask = new View(context);
		// Same zero-size layout as the thumbnail; the other initial widgets get no layout
		// parameters at all.
		this.viewMask.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		this.buttonCancel = new Button(context);
		this.buttonDelete = new Button(context);
		this.buttonDownload  = new Button(context);
	}
	
	public TextView getTextViewHeadline()
	{
		return textViewHeadline;
	}
	public void setTextViewHeadline(TextView textViewHeadline)
	{
		this.textViewHeadline = textViewHeadline;
	}
	public TextView getTextViewHeaderDate()
	{
		return textViewHeaderDate;
	}
	/**
	 * The parameter name differs from the field, but this replaces the header date view.
	 */
	public void setTextViewHeaderDate(TextView textViewDate)
	{
		this.textViewHeaderDate = textViewDate;
	}
	public TextView getTextViewEditionDate()
	{
		return textViewEditionDate;
	}
	public void setTextViewEditionDate(TextView textViewEditionDate)
	{
		this.textViewEditionDate = textViewEditionDate;
	}
	public TextView getTextViewEdition()
	{
		return textViewEdition;
	}
	public void setTextViewEdition(TextView textViewEdition)
	{
		this.textViewEdition = textViewEdition;
	}
	public TextView getTextViewNbrSupplements()
	{
		return textViewNbrSupplements;
	}
	public void setTextViewNbrSupplements(TextView textViewNbrSupplements)
	{
		this.textViewNbrSupplements = textViewNbrSupplements;
	}
	public TextView getTextViewListTitle()
	{
		return textViewListTitle;
	}
	public void setTextViewListTitle(TextView textViewListTitle)
	{
		this.textViewListTitle = textViewListTitle;
	}
	public ImageView getImageViewThumbnail()
	{
		return imageViewThumbnail;
	}
	public void setImageViewThumbnail(ImageView imageViewThumbnail)
	{
		this.imageViewThumbnail = imageViewThumbnail;
	}
	public ImageView getImageViewHeaderBackground()
	{
		return imageViewHeaderBackground;
	}
	public void setImageViewHeaderBackground(ImageView imageViewHeaderBackground)
	{
		this.imageViewHeaderBackground = imageViewHeaderBackground;
	}
	public View getViewDownloading()
	{
		return viewDownloading;
	}
	/**
	 * Only stores the given view as the downloading view; no visibility or state is changed here.
	 */
	public void setViewDownloading(View viewDownloadInProgress)
	{
		this.viewDownloading = viewDownloadInProgress;
	}
	public View getViewPending()
	{
		return viewPending;
	}
	public void setViewPending(View viewDownloadPending)
	{
		this.viewPending = viewDownloadPending;
	}
	public View getViewMask()
	{
		return viewMask;
	}
	public void setViewMask(View viewMask)
	{
		this.viewMask = viewMask;
	}
	public Button getButtonCancel()
	{
		return buttonCancel;
	}
	public void setButtonCancel(Button buttonCancel)
	{
		this.buttonCancel = buttonCancel;
	}
	public Button getButtonDelete()
	{
		return buttonDelete;
	}
	public void setButtonDelete(Button buttonDelete)
	{
		this.buttonDelete = buttonDelete;
	}
	public Button getButtonDownload()
	{
		return buttonDownload;
	}
	public void setButtonDownload(Button buttonDownload)
	{
		this.buttonDownload = buttonDownload;
	}
	/**
	 * Each widget is printed through its own toString, so the output shows view objects rather
	 * than their text.
	 */
	@Override
	public String toString() {
		return "HeaderViewHolder{" + "textViewHeadline=" + textViewHeadline +
				", textViewHeaderDate=" + textViewHeaderDate +
				", textViewEditionDate=" + textViewEditionDate +
				", textViewEdition=" + textViewEdition +
				", textViewNbrSupplements=" + textViewNbrSupplements +
				", textViewListTitle=" + textViewListTitle +
				", imageViewThumbnail=" + imageViewThumbnail +
				", imageViewHeaderBackground=" + imageViewHeaderBackground +
				", viewDownloading=" + viewDownloading +
				", viewPending=" + viewPending +
				", viewMask=" + viewMask +
				", buttonCancel=" + buttonCancel +
				", buttonDelete=" + buttonDelete +
				", buttonDownload=" + buttonDownload +
				'}';
	}
	
	
}
