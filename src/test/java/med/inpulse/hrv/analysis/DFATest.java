/*
 * Checks DFA on seeded Gaussian noise, whose alpha should be near 0.5, under linear and then
 * quadratic detrending. Checks the -1000 result for a series shorter than the largest scale, and
 * the cumulative-sum profile. Every check runs on both the double and float versions.
 */
package med.inpulse.hrv.analysis;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import org.junit.jupiter.api.Test;

class DFATest
{

	static final int[] SCALES = { 4, 8, 16, 32, 64 };

	static double[] noise( int size ) {
		// The fixed seed 7 gives the same series on every run, so the 0.1 tolerances always see
		// the same input.
		Random random = new Random( 7 );
		double[] data = new double[size];
		for ( int i = 0; i < size; i++ )
			data[i] = 800 + 50 * random.nextGaussian();
		return data;
	}

	static float[] toFloat( double[] data ) {
		float[] f = new float[data.length];
		for ( int i = 0; i < data.length; i++ )
			f[i] = (float) data[i];
		return f;
	}

	@Test
	void whiteNoiseGivesAlphaNearHalf() {
		double[] data = noise( 2000 );
		assertEquals( 0.5, DFA.dfa( data, SCALES, 1 ), 0.1 );
		assertEquals( 0.5, DFA.dfa( toFloat( data ), SCALES, 1 ), 0.1 );
	}

	@Test
	void quadraticDetrendingStillGivesAlpha() {
		// A quadratic fit to 4 points leaves one degree of freedom and biases F, so scale 4 is left out.
		double[] data = noise( 2000 );
		int[] scales = { 8, 16, 32, 64 };
		assertEquals( 0.5, DFA.dfa( data, scales, 2 ), 0.1 );
		assertEquals( 0.5, DFA.dfa( toFloat( data ), scales, 2 ), 0.1 );
	}

	@Test
	void seriesShorterThanLargestScaleGivesSentinel() {
		// 63 points is one short of the largest scale, 64.
		assertEquals( -1000, DFA.dfa( noise( 63 ), SCALES, 1 ) );
		assertEquals( -1000, DFA.dfa( toFloat( noise( 63 ) ), SCALES, 1 ) );
	}

	@Test
	void profileIsRunningSumOfDeviationsFromMean() {
		// The mean is 800, so the deviations 0, 20 and -20 accumulate to 0, 20, 0.
		assertArrayEquals( new double[] { 0, 20, 0 }, DFA.cumsum( new double[] { 800, 820, 780 } ), 1e-9 );
		assertArrayEquals( new float[] { 0, 20, 0 }, DFA.cumsum( new float[] { 800, 820, 780 } ), 1e-4f );
	}
}
