/*
 * Computes the detrended fluctuation analysis slope of a series, with double and float versions
 * that follow the same steps. cumsum turns the input into a mean-removed running sum. For each
 * scale, dfa cuts that profile into non-overlapping segments, fits a polynomial of order m to each
 * one, and takes the root-mean-square residual as F for that scale. A straight-line fit of log2 F
 * against log2 scale then gives the slope that is returned.
 */
package med.inpulse.hrv.analysis;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;

/**
 * Detrended fluctuation analysis
 */

public class DFA
{

	/**
	 * @param data
	 *            - RR interval
	 * @param scale
	 *            - vector containing the length of each segment into which data is
	 *            divided for the purpose of analysis
	 * @param m
	 *            - order of the fitting polynomial
	 * @return alpha, or -1000 when data is shorter than the largest scale
	 */
	public static double dfa( double[] data, int[] scale, int m ) {
		if ( data.length < Linear.max( scale ) )
			return -1000;
		
		double[] x =  cumsum( data );
		int dataSize = x.length;
		int scaleSize = scale.length;
			
		double[] F = new double[scaleSize];
		double[] tempF;
		
		double[] X_;		
		double[] index;
		double[] dif2;
					
		for ( int i = 0; i < scaleSize; i++ ) {
			// Only whole segments are used. With 100 samples and scale 16 there are 100 / 16 = 6
			// segments covering samples 0 to 95, and the last 4 samples are dropped. A scale of
			// zero throws ArithmeticException here.
			int tempSize = dataSize / scale[i];
			tempF = new double[tempSize];

			for ( int j = 1; j <= tempSize; j++ ) {
				// Idx_start and Idx_stop are 1-based and inclusive, and arraycopy shifts by one.
				// So for s = 16 and j = 2 the segment is x[16..31].
				int Idx_start = ( j - 1 ) * scale[i] + 1;
				int Idx_stop = j * scale[i];
				X_ = new double[Idx_stop - Idx_start + 1];
				index = new double[Idx_stop - Idx_start + 1];
				
				// Points are placed at local positions 0 to s-1, the same axis the
				// fitted2.value(k) calls use below.
				for ( int k = 0; k < index.length; k++ )
					index[k] = k;
				System.arraycopy( x, Idx_start - 1, X_, 0, Idx_stop - Idx_start + 1 );
				dif2 = new double[index.length];

				PolynomialCurveFitter fitter = PolynomialCurveFitter.create( m );
				WeightedObservedPoints observedPoints = new WeightedObservedPoints();
				for ( int k = 0; k < index.length; k++ )
					observedPoints.add( index[k], X_[k] );

				// Obtain x_hat_n from the fit function
				PolynomialFunction fitted2 = new PolynomialFunction( fitter.fit( observedPoints.toList() ) );

				for ( int k = 0; k < index.length; k++ )
					dif2[k] = ( X_[k] - fitted2.value(k) ) * ( X_[k] - fitted2.value(k) );

				// Multiplying the root by itself gives back the segment's mean squared residual.
				// So F[i] is the square root of the mean of these, the overall RMS residual at
				// this scale.
				tempF[j - 1] = Math.sqrt( Linear.mean( dif2 ) ) * Math.sqrt( Linear.mean( dif2 ) );
			}
			F[i] = Math.sqrt( Linear.mean( tempF ) );
		}

		// log2( F )
		double[] logScale = new double[scaleSize];
		double[] logF = new double[scaleSize];
		PolynomialCurveFitter fitter = PolynomialCurveFitter.create( 1 );
		WeightedObservedPoints observedPoints = new WeightedObservedPoints();
		// Each scale adds one point (log2 s, log2 F), so a line needs at least two distinct
		// scales.
		for ( int i = 0; i < scaleSize; i++ ) {
			logScale[i] = Linear.log( scale[i], 2 );
			logF[i] = Linear.log( F[i], 2 );
			observedPoints.add( logScale[i], logF[i] );
		}

		// Obtain C from the fit function
		double[] C = fitter.fit( observedPoints.toList() );

		// Commons Math returns coefficients lowest degree first, so this is the slope alpha of the
		// log2-log2 line, whatever the detrending order m.
		return C[C.length - 1];
	}

	/**
	 * Same steps as the double version. The profile, the per-segment means and F are held as
	 * float, while residuals, logs and the line fit run in double, and only the slope is cast
	 * back.
	 */
	public static float dfa( float[] data, int[] scale, int m ) {
		if ( data.length < Linear.max( scale ) )
			return -1000;
		
		float[] x =  cumsum( data );
		int dataSize = x.length;
		int scaleSize = scale.length;
			
		float[] F = new float[scaleSize];
		float[] tempF;
		
		float[] X_;		
		float[] index;
		double[] dif2;
					
		for ( int i = 0; i < scaleSize; i++ ) {
			int tempSize = dataSize / scale[i];
			tempF = new float[tempSize];

			for ( int j = 1; j <= tempSize; j++ ) {
				int Idx_start = ( j - 1 ) * scale[i] + 1;
				int Idx_stop = j * scale[i];
				X_ = new float[Idx_stop - Idx_start + 1];
				index = new float[Idx_stop - Idx_start + 1];
				
				for ( int k = 0; k < index.length; k++ )
					index[k] = k;
				System.arraycopy( x, Idx_start - 1, X_, 0, Idx_stop - Idx_start + 1 );
				dif2 = new double[index.length];

				PolynomialCurveFitter fitter = PolynomialCurveFitter.create( m );
				WeightedObservedPoints observedPoints = new WeightedObservedPoints();
				for ( int k = 0; k < index.length; k++ )
					observedPoints.add( index[k], X_[k] );

				// Obtain x_hat_n from the fit function
				PolynomialFunction fitted2 = new PolynomialFunction( fitter.fit( observedPoints.toList() ) );

				for ( int k = 0; k < index.length; k++ )
					dif2[k] = ( X_[k] - fitted2.value(k) ) * ( X_[k] - fitted2.value(k) );

				tempF[j - 1] = (float) ( Math.sqrt( Linear.mean( dif2 ) ) * Math.sqrt( Linear.mean( dif2 ) ) );
			}
			F[i] = (float) Math.sqrt( Linear.mean( tempF ) );
		}

		// log2( F )
		double[] logScale = new double[scaleSize];
		double[] logF = new double[scaleSize];
		PolynomialCurveFitter fitter = PolynomialCurveFitter.create( 1 );
		WeightedObservedPoints observedPoints = new WeightedObservedPoints();
		for ( int i = 0; i < scaleSize; i++ ) {
			logScale[i] = Linear.log( scale[i], 2 );
			logF[i] = Linear.log( F[i], 2 );
			observedPoints.add( logScale[i], logF[i] );
		}

		// Obtain C from the fit function
		double[] C = fitter.fit( observedPoints.toList() );

		return (float) C[C.length - 1];
	}

	/**
	 * Builds the profile as a running sum of deviations from the mean. For {1, 2, 3}, with mean 2,
	 * it is {-1, -1, 0}, and it ends at zero up to rounding. An empty array throws at csum[0].
	 */
	public static double[] cumsum( double[] data ) {
		int size = data.length;
		double[] csum = new double[data.length];
		double mean = Linear.mean( data );

		csum[0] = data[0] - mean;

		for ( int i = 1; i < size; i++ )
			csum[i] = csum[i - 1] + data[i] - mean;

		return csum;
	}

	/**
	 * Float counterpart; the mean and each partial sum are kept in float.
	 */
	public static float[] cumsum( float[] data ) {
		int size = data.length;
		float[] csum = new float[data.length];
		float mean = Linear.mean( data );

		csum[0] = data[0] - mean;

		for ( int i = 1; i < size; i++ )
			csum[i] = csum[i - 1] + data[i] - mean;

		return csum;
	}
}
