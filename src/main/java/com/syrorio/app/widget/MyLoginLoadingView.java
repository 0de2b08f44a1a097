/*
 * ImageView that plays a frame animation set as its background. Every constructor runs init, which
 * sets the animation resource and keeps its AnimationDrawable. start plays the animation, and over
 * stops it and hides the view with GONE so it frees its layout space.
 */
package com.syrorio.app.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrorio.app.R;

public class MyLoginLoadingView extends ImageView
{
	public AnimationDrawable animationDrawable;

	public MyLoginLoadingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public MyLoginLoadingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MyLoginLoadingView(Context context)
	{
		super(context);
		init(context);
	}

	public void init(Context context)
	{
		setBackgroundResource(R.drawable.animation_login);
		animationDrawable = (AnimationDrawable) this.getBackground();
	}

	public void start()
	{
		animationDrawable.start();
	}

	public void over() {
		animationDrawable.stop();
		this.setVisibility(GONE);
	}


}
