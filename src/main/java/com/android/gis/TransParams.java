package com.android.gis;

/**
 * CoordSysTransParams
 */
public class TransParams {
	/**
	 * translate method: TM_COORDINATE_FRAME
	 */
	public static final int TM_COORDINATE_FRAME = 9607;
	/**
	 * translate method: TM_GEOCENTRIC_TRANSLATION
	 */
	public static final int TM_GEOCENTRIC_TRANSLATION = 9603;
	/**
	 * translate method: TM_MOLODENSKY
	 */
	public static final int TM_MOLODENSKY = 9604;
	/**
	 * translate method: TM_MOLODENSKY_ABRIDGED
	 */
	public static final int TM_MOLODENSKY_ABRIDGED = 9605;
	/**
	 * translate method: TM_POSITION_VECTOR
	 */
	public static final int TM_POSITION_VECTOR = 9606;
	/**
	 * translate method: TM_BURSA_WOLF
	 */
	public static final int TM_BURSA_WOLF = 42607;

	/**
	 * Constructor.
	 */
	public TransParams() {
	}

	// Fields
	/**
	 * translate method
	 */
	public int TransMethod = TM_BURSA_WOLF;

	/**
	 * translate distance X
	 */
	public double TranslateX = 0;
	/**
	 * translate distance Y
	 */
	public double TranslateY = 0;
	/**
	 * translate distance Z
	 */
	public double TranslateZ = 0;

	/**
	 * rotate angle X
	 */
	public double RotateX = 0;
	/**
	 * rotate angle Y
	 */
	public double RotateY = 0;
	/**
	 * rotate angle Z
	 */
	public double RotateZ = 0;

	/**
	 * ScaleDifference
	 */
	public double ScaleDifference = 0;
}
