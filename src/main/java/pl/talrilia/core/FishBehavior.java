/*
 * Gives species-based modifiers: a feeding activity multiplier from time of day, rain and
 * temperature, a fight surge value that varies with a timer, a bite style code and a silhouette
 * factor.
 */
package pl.talrilia.core;

import pl.talrilia.data.Catalog;

public final class FishBehavior {
	public static double activity(Catalog.Species species, long time, boolean rain, double temperature) {
		// time is taken modulo 24000 and read in hours of 1000 units. Dawn peaks at hour 5.5 and
		// dusk at 19.5, and each fades to zero 2.5 hours away.
		long day = time % 24000L;
		double hour = day / 1000.0;
		double dawn = Math.max(0.0, 1.0 - Math.abs(hour - 5.5) / 2.5);
		double dusk = Math.max(0.0, 1.0 - Math.abs(hour - 19.5) / 2.5);
		// Only species with depthMin above 2.0 get the night term, which peaks at hour 1.
		double nocturnal = species.depthMin() > 2.0 ? Math.max(0.0, 1.0 - Math.abs(hour - 1.0) / 5.0) : 0.0;
		double weather = rain ? (species.food().equals("sweet") ? 0.92 : 1.08) : 1.0;
		// thermal is 1 at the midpoint of tempMin and tempMax. For a 10 to 20 range, 22 scores 1 −
		// |22 − 15| / 7 = 0.
		double thermal = Math.max(0.0, 1.0 - Math.abs(temperature - (species.tempMin() + species.tempMax()) * 0.5)
				/ Math.max(1.0, (species.tempMax() - species.tempMin()) * 0.7));
		return (0.50 + 0.35 * Math.max(dawn, dusk) + 0.15 * nocturnal) * (0.65 + 0.35 * thermal) * weather;
	}

	public static double surge(Catalog.Species species, double weight, int timer) {
		double profile = species.speed();
		String id = species.id();
		double burst = id.equals("trout") || id.equals("asp") || id.equals("atlantic_salmon") || id.equals("sea_trout") ? 1.35
			: id.equals("eel") || id.equals("burbot") ? 0.75
			: id.equals("catfish") || id.equals("grass_carp") ? 1.15 : 1.0;
		// Cubing the slow sine keeps bursts brief, and the faster second sine adds a ripple of up
		// to 0.25.
		double pulse = Math.max(0.0, Math.sin(timer * 0.024 + weight));
		return 0.18 + burst * profile * Math.pow(pulse, 3.0) + 0.25 * Math.max(0.0, Math.sin(timer * 0.083 + profile));
	}

	public static int biteStyle(Catalog.Species species) {
		// Sweet feeders give 2 when speed is below 0.75 and 1 otherwise, worm feeders give 3, and
		// all others give 4.
		if (species.food().equals("sweet")) return species.speed() < 0.75 ? 2 : 1;
		if (species.food().equals("worm")) return 3;
		return 4;
	}

	public static double silhouette(Catalog.Species species) {
		return switch (species.id()) {
			case "pike", "huchen", "asp", "atlantic_salmon", "sea_trout" -> 1.12;
			case "barbel", "burbot" -> 1.18;
			case "eel" -> 0.58;
			case "bream", "crucian", "white_bream", "rudd" -> 1.28;
			default -> 1.0;
		};
	}
}
