/*
 * Derives a boat's float depth, vertical correction, speed and turn rate from an integer variant,
 * where only floorMod 5 picks the per-type values. Variants of 5 and above also get 20 percent
 * more speed.
 */
package pl.talrilia.core;

public final class BoatPhysics {
	public static double draft(int variant) {
		return switch (Math.floorMod(variant, 5)) {
			case 0 -> 0.04;
			case 1 -> 0.035;
			default -> 0.025;
		};
	}

	public static double verticalVelocity(double y, double velocity, double surface, int variant) {
		double difference = surface - draft(variant) - y;
		return Math.max(-0.30, Math.min(0.30, (velocity + difference * 0.24) * 0.55));
	}

	public static double speed(int variant) {
		return (0.080 + Math.floorMod(variant, 5) * 0.018) * (variant >= 5 ? 1.20 : 1.0);
	}

	public static double turnRate(int variant) {
		return switch (Math.floorMod(variant, 5)) {
			case 0 -> 3.0;
			case 1 -> 2.4;
			case 2 -> 4.0;
			default -> 3.5;
		};
	}
}
