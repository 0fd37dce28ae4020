/*
 * Eases progress along square-root curves, quick at both ends and slowest near 0.5; input 0.125
 * gives 0.25, input 0.5 gives 0.5.
 */
package com.fm.castillo.dialog;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {
	
	private static double POW = 0.5;

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5){
			return (float) Math.pow(input * 2.0f, POW) * 0.5f; 
		}else{
			return (float) Math.pow((1.0f - input) * 2.0f, POW) * -0.5f + 1.0f;
		}
	}

}
