/*
 * Draws a 30 dp round close icon: a black disc, a white ring inside it and a white X. Every
 * coordinate is converted from dp to pixels on each draw. init, which all three constructors
 * share, stores the context for dp2px, sets up both paints and gives the view 30×30 dp
 * RelativeLayout params.
 */
package com.dorrara.android.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class CloseButton extends View {

	private Paint black; 
	private Paint white;
	private Context act;	
	
	public CloseButton(Context context) {
		super(context);
		init(context);
	}
	public CloseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CloseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context ) {
		act = context; 
		black = new Paint();
		black.setColor(Color.BLACK);
		black.setStyle(Paint.Style.FILL);
		
		white = new Paint();
		white.setColor(Color.WHITE);
		white.setStrokeWidth(dp2px(2));
		white.setStyle(Paint.Style.STROKE);
		black.setAntiAlias(true);
		white.setAntiAlias(true);
		// A 30 dp square fits the drawing, which is centred at 15 dp with an outer radius of 12
		// dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp2px(30), dp2px(30));
		this.setLayoutParams(params);
	}

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	canvas.drawCircle(dp2px(15), dp2px(15), dp2px(12), black);
    	// The 2 dp stroke is centred on a radius of 10 dp, so the ring spans 9 to 11 dp and leaves
    	// a black band from 11 to 12 dp.
    	canvas.drawCircle(dp2px(15), dp2px(15), dp2px(10), white);
    	
    	// The two diagonals run between 10 and 20 dp on each axis and cross at the centre, 15 by
    	// 15 dp.
    	canvas.drawLine(dp2px(10), dp2px(10), dp2px(20), dp2px(20), white);
    	canvas.drawLine(dp2px(10), dp2px(20), dp2px(20), dp2px(10), white);
    }
    
	public int dp2px(int dp) {
		float d = act.getResources().getDisplayMetrics().density;
		int px = (int) (dp * d);
		return px;
	}
}
