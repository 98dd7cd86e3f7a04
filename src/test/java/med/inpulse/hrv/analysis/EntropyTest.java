/*
 * Checks approximate and sample entropy with m = 2 on a repeating three-value series, expected
 * near 0, and on seeded noise, expected above 1. The tolerance r is derived from each series' own
 * standard deviation. Also covers a constant series and the matrix helpers behind the template
 * distances.
 */
package med.inpulse.hrv.analysis;

import static med.inpulse.hrv.analysis.DFATest.noise;
import static med.inpulse.hrv.analysis.DFATest.toFloat;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EntropyTest
{

	static double[] periodic( int size ) {
		double[] data = new double[size];
		for ( int i = 0; i < size; i++ )
			data[i] = new double[] { 800, 850, 820 }[i % 3];
		return data;
	}

	static double r( double[] data ) {
		return 0.2 * Math.sqrt( Linear.var( data ) );
	}

	/**
	 * Lets one helper drive the double and float versions through lambdas of the same shape.
	 */
	interface Measure<T> { double of( double r, T data ); }

	static void assertPeriodicNearZeroAndNoiseHigh( Measure<double[]> measure, Measure<float[]> floatMeasure ) {
		double[] periodic = periodic( 300 ), noise = noise( 300 );
		assertEquals( 0, measure.of( r( periodic ), periodic ), 0.05 );
		assertEquals( 0, floatMeasure.of( r( periodic ), toFloat( periodic ) ), 0.05 );
		assertTrue( measure.of( r( noise ), noise ) > 1 );
		assertTrue( floatMeasure.of( r( noise ), toFloat( noise ) ) > 1 );
	}

	@Test
	void approximateIsNearZeroForPeriodicAndHighForNoise() {
		assertPeriodicNearZeroAndNoiseHigh( ( r, data ) -> Entropy.approximate( 2, r, data ), ( r, data ) -> Entropy.approximate( 2, r, data ) );
	}

	@Test
	void sampleIsNearZeroForPeriodicAndHighForNoise() {
		assertPeriodicNearZeroAndNoiseHigh( ( r, data ) -> Entropy.sample( 2, r, data ), ( r, data ) -> Entropy.sample( 2, r, data ) );
	}

	@Test
	void sampleOfConstantSeriesIsZero() {
		// Every template of a constant series matches every other, and the expected entropy is 0.
		assertEquals( 0, Entropy.sample( 1, 1, new double[] { 800, 800, 800, 800 } ), 1e-12 );
		assertEquals( 0, Entropy.sample( 2, 1, new float[] { 800, 800, 800, 800, 800, 800, 800, 800, 800, 800 } ), 1e-6 );
	}

	@Test
	void matrixHelpersCompareTemplatesColumnWise() {
		// Each row's first element is repeated 3 times and the 9s are dropped.
		double[][] repmat = Entropy.repmat( new double[][] { { 1, 9 }, { 2, 9 } }, 3 );
		assertArrayEquals( new double[][] { { 1, 1, 1 }, { 2, 2, 2 } }, repmat );
		// Element-wise absolute difference, e.g. |0-1| = 1, |3-1| = 2, |5-2| = 3.
		double[][] diff = Entropy.subtractABS( new double[][] { { 0, 3, 1 }, { 5, 2, 2 } }, repmat );
		assertArrayEquals( new double[][] { { 1, 2, 0 }, { 3, 0, 0 } }, diff );
		// Column maxima over the rows: max(1,3) = 3, max(2,0) = 2, max(0,0) = 0.
		assertArrayEquals( new double[] { 3, 2, 0 }, Entropy.max( diff ) );
		// A distance equal to r is not a match.
		assertArrayEquals( new double[] { 0, 0, 1 }, Entropy.getArrayDistance( new double[] { 3, 2, 0 }, 2 ) );
	}
}
