/*
 * Turns charge time into cast power, range, launch angle and launch speed.
 */
package pl.talrilia.core;

public final class CastPhysics {
	public static final double GRAVITY = 0.035;
	public static final double AIR_DRAG = 0.997;

	public static double power(double ticks) {
		// Power rises from 0 to 1 over 36 ticks, falls back over the next 36, then repeats: 54
		// ticks gives 18 / 36 = 0.5.
		double cycle = Math.max(0.0, ticks) % 72.0;
		return cycle <= 36.0 ? cycle / 36.0 : (72.0 - cycle) / 36.0;
	}

	public static double range(double maximum, double power) {
		return 4.0 + (maximum - 4.0) * Math.pow(Math.max(0.0, Math.min(1.0, power)), 1.25);
	}

	public static double elevation(double aimY) {
		return Math.max(0.32, Math.min(0.95, 0.55 + aimY * 0.45));
	}

	public static double speed(double maximum, double power, double elevation) {
		return Math.sqrt(range(maximum, power) * GRAVITY / Math.sin(2.0 * elevation));
	}
}
