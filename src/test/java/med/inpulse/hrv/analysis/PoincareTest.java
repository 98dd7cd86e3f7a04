/*
 * Checks both Poincare.calculateParameters versions against hand-derived values for five
 * intervals. The float result gets a looser tolerance.
 */
package med.inpulse.hrv.analysis;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PoincareTest
{

	@Test
	void parametersFollowFromRotatedSuccessivePairs() {
		// Squared deviations of the differences 10, -20, 30, -15 sum to 1618.75, and those of the
		// pair sums give 318.75. Halving and dividing by n - 1 = 3 gives the /6.
		double sd1 = Math.sqrt( 1618.75 / 6 ), sd2 = Math.sqrt( 318.75 / 6 );
		double[] expected = { sd1, sd2, Math.sqrt( ( sd1 * sd1 + sd2 * sd2 ) / 2 ), Math.log10( sd1 * sd2 ), sd2 / sd1 };
		double[] parameters = Poincare.calculateParameters( new double[] { 800, 810, 790, 820, 805 } );
		float[] floats = Poincare.calculateParameters( new float[] { 800, 810, 790, 820, 805 } );
		for ( int i = 0; i < expected.length; i++ ) {
			assertEquals( expected[i], parameters[i], 1e-9 );
			assertEquals( expected[i], floats[i], 1e-3 );
		}
	}
}
