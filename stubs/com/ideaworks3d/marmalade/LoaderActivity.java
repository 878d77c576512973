/*
 * Stand-in for the native game engine's host activity, which the engine ships and this project does
 * not hold: it only records itself in m_Activity and shows an empty m_TopLevel layout.
 */
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class LoaderActivity extends Activity
{
	public static LoaderActivity m_Activity = null;
	public FrameLayout m_TopLevel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Activity = this;
		m_TopLevel = new FrameLayout(this);
		setContentView(m_TopLevel);
	}
}
