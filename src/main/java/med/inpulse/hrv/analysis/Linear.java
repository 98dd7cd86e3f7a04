/*
 * Static helpers for maximum, mean, sample variance and logarithms to any base, with double and
 * float versions. Each var calls mean first, so it makes two passes over the data.
 */
package med.inpulse.hrv.analysis;

/**
 * Vector helpers shared by the analyses
 */

public class Linear
{

	/** Largest element of data. */
	public static int max( int[] data ) {
		// Seeding with data[0] rather than 0 keeps all-negative arrays correct, but an empty array
		// throws ArrayIndexOutOfBoundsException.
		int max = data[0];
		for ( int d : data )
			max = Math.max( d, max );
		return max;
	}

	/** Arithmetic mean of data. */
	public static double mean( double[] data ) {
		return Entropy.sum( data ) / data.length;
	}

	/** Arithmetic mean of data, summed in double before narrowing to float. */
	public static float mean( float[] data ) {
		double sum = 0;
		for ( float d : data )
			sum += d;
		return (float) ( sum / data.length );
	}

	/** Sample variance of data, dividing by n - 1. */
	public static double var( double[] data ) {
		double mean = mean( data );
		double sum = 0;
		for ( double d : data )
			sum += ( d - mean ) * ( d - mean );
		// With one element, both the sum and the divisor are 0, so the result is NaN.
		return sum / ( data.length - 1 );
	}

	/** Sample variance of data, dividing by n - 1, summed in double before narrowing to float. */
	public static float var( float[] data ) {
		double mean = mean( data );
		double sum = 0;
		for ( float d : data )
			sum += ( d - mean ) * ( d - mean );
		return (float) ( sum / ( data.length - 1 ) );
	}

	/** Logarithm of x to the given base. */
	public static double log( double x, double base ) {
		// Change of base: log(8, 2) is ln 8 / ln 2, which is 3 up to rounding.
		return Math.log( x ) / Math.log( base );
	}
}
