/*
 * Advances a rod-versus-fish fight by one time step of at most 0.25 seconds, turning the fish's
 * pull and the reel's brake into line tension, distance, stamina and two failure counters. Without
 * a RigPhysics.Setup, fixed constants give the brake, retrieve, response and 110 m break distance.
 * With one, these values and line shock come from the setup. States are records, so each call
 * returns a new State to pass to the next.
 */
package pl.talrilia.core;

public final class FightPhysics {
	public record State(double distance, double stamina, double tension,
			double overload, double slack, boolean broken, boolean escaped) {}

	public record Input(double weight, double speed, double strength, double drag,
			double rodPower, boolean reel, double rodAngle, double surge, boolean snag) {}

	public static State step(State state, Input input, double seconds) {
		return step(state, input, null, seconds);
	}

	public static State step(State state, Input input, RigPhysics.Setup setup, double seconds) {
		double dt = Math.max(0.0, Math.min(0.25, seconds));
		// A zero or negative time step returns the given state unchanged.
		if (dt == 0) return state;
		double drag = Math.max(0.05, Math.min(1.0, input.drag()));
		double angle = Math.max(0.0, Math.min(1.0, input.rodAngle()));
		double pull = input.weight() * (0.28 + 0.80 * state.stamina()) * (0.6 + 0.9 * input.surge()) * input.speed();
		double brake = setup == null ? Math.max(0.1, input.strength() * drag * 0.92)
				: setup.brake(drag, state.distance() * 3.0 + state.stamina() * 13.0, state.tension());
		// Pressure is capped by the smaller of pull and brake, then raised 28 percent while
		// reeling.
		double pressure = Math.min(pull, brake) * (input.reel() ? 1.28 : 1.0);
		// Rod angle adds up to 0.20, plus 0.8 per unit above 0.8: an angle of 1.0 gives 0.88 +
		// 0.20 + 0.16 = 1.24.
		pressure *= 0.88 + 0.20 * angle + Math.max(0.0, angle - 0.8) * 0.8;
		if (setup != null) {
			pressure *= RigPhysics.lineShock(setup.line(), state.distance(), pressure)
					* (1.05 - setup.rod().damping() * 0.10);
		}
		if (input.snag()) pressure += input.reel() ? brake * 0.80 : 0.10;
		double response = setup == null ? 6.0 : Math.max(1.5,
				8.0 - setup.line().stretch() * 15.0 - setup.reel().inertia() * 2.0);
		// Tension moves toward pressure at the response rate, and jumps straight to it once dt ×
		// response reaches 1.
		double tension = state.tension() + (pressure - state.tension()) * Math.min(1.0, dt * response);
		// Line pays out only while pull exceeds brake, at no more than 8 per second.
		double payout = Math.min(8.0, Math.max(0.0, pull - brake) * 0.38);
		double resistance = pull / Math.max(0.1, brake);
		double retrieve = input.reel()
				? (setup == null ? Math.min(1.35, 0.35 + Math.sqrt(Math.max(0.0, input.rodPower())) * 0.23)
					: setup.retrieve(state.distance(), state.tension()))
				* Math.max(0.0, 1.0 - resistance * 0.75) * (0.7 + 0.3 * angle)
				: 0.0;
		// A snag holds distance fixed; otherwise distance never drops below 1.1.
		double distance = input.snag() ? state.distance()
				: Math.max(1.1, state.distance() + (payout - retrieve) * dt);
		double pressureRatio = tension / Math.max(0.01, input.weight());
		double endurance = 7.0 + 12.0 * Math.sqrt(Math.max(0.05, input.weight()))
				* Math.max(0.5, input.speed());
		double effort = 0.4 + 0.6 * Math.max(0.0, Math.min(1.0, input.surge() / 1.5));
		double fatigue = input.snag() ? 0.0
				: Math.max(0.0, Math.min(1.0, pressureRatio / 0.6)) * effort / endurance;
		// Stamina recovers only without a snag and while tension stays under 6 percent of the
		// fish's weight.
		double recovery = !input.snag() && pressureRatio < 0.06 ? 0.012 : 0.0;
		double stamina = Math.max(0.0, Math.min(1.0, state.stamina() + (recovery - fatigue) * dt));
		// Overload grows each second by the fraction by which tension exceeds strength, and drains
		// at 0.3 per second otherwise. Above 1.2 the line counts as broken, as it also does past
		// 110 or the setup's meters.
		double overload = Math.max(0.0, state.overload()
				+ (tension > input.strength() ? (tension / Math.max(0.01, input.strength()) - 1.0)
				* dt : -dt * 0.3));
		// slack counts seconds spent without contact and without reeling, and the fish escapes
		// once it passes 8.
		double slack = Math.max(0.0, state.slack() + (!hasContact(input.weight(), tension) && !input.reel() ? dt : -dt));
		return new State(distance, stamina, tension, overload, slack,
				overload > 1.2 || distance > (setup == null ? 110.0 : Math.max(1.0, setup.meters())), slack > 8.0);
	}

	/**
	 * Contact needs tension of at least 16 percent of the weight, with a floor of 0.001.
	 */
	public static boolean hasContact(double weight, double tension) {
		return tension >= Math.max(0.001, weight * 0.16);
	}
}
