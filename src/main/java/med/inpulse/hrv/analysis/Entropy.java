/*
 * Computes approximate and sample entropy of a series, each in double and float versions. Both
 * compare embedding windows of length n and n+1 using the largest element-wise gap against a
 * threshold r. approximate copies windows directly and counts matches including the window itself.
 * sample builds a matrix of shifted rows and uses repmat, subtractABS, max and getArrayDistance to
 * compare each window only with later ones. Both return the log of the length-n match rate over
 * the length-n+1 rate.
 */
package med.inpulse.hrv.analysis;

public class Entropy
{

	/**
	 * Approximate entropy function.
	 * 
	 * @param n
	 *            - window size
	 * @param r
	 *            - filtering level
	 * @param data
	 *            - RR interval
	 * @return ApEn value
	 */

    public static double approximate( int n, double r, double[] data ) {
        double[] count;
        double[] correlation = new double[2];
        int i, j, k, l;

        // Two passes, first with window length n and then n+1. correlation[0] and correlation[1]
        // hold their average match fractions.
        for ( i = n; i <= n + 1; i++ ) {
            boolean set = false;
            double value = 0;
            // There are data.length - i + 1 windows of length i. For 10 samples and n = 2 that is
            // 9 windows at length 2 and 8 at length 3.
            count =  new double[data.length - i + 1];
            
            for ( j = 0; j <= data.length - i; j++ ) {
                double[] current_window = new double[i];
                System.arraycopy( data, j, current_window, 0, i );
                
                // k runs over every window, including k == j. For r >= 0 each window therefore
                // matches itself, so count[j] is at least 1 / (data.length - i + 1) and both
                // correlations stay above zero.
                for ( k = 0; k <= data.length - i; k++ ) {
                    double[] sliding_window = new double[i];
                    System.arraycopy( data, k, sliding_window, 0, i );
                    
                    // A pair matches only if no element differs by more than r, so a difference
                    // equal to r still counts. set records the first excess and is cleared before
                    // the next pair.
                    for(l = 0; l < i; l++) {
                        if (Math.abs(current_window[l] - sliding_window[l]) > r && !set) {
                            set = true;
                        }
                    }
                    if (!set)
                        value = value + 1;
                    
                    set = false;
                }
                count[j] = value / (data.length - i + 1);
                value = 0;
            }
            correlation[i - n] = Entropy.sum( count ) / (data.length - i + 1);
        }
        // Larger values mean that fewer windows matching at length n still match at n+1.
        return Math.log(correlation[0] / correlation[1]);
    }

    /**
     * Float version of the same loops. r stays double, so each comparison promotes the float
     * difference.
     */
    public static float approximate( int n, double r, float[] data ) {
        float[] count;
        float[] correlation = new float[2];
        int i, j, k, l;

        for ( i = n; i <= n + 1; i++ ) {
            boolean set = false;
            float value = 0;
            count =  new float[data.length - i + 1];
            
            for ( j = 0; j <= data.length - i; j++ ) {
                float[] current_window = new float[i];
                System.arraycopy( data, j, current_window, 0, i );
                
                for ( k = 0; k <= data.length - i; k++ ) {
                    float[] sliding_window = new float[i];
                    System.arraycopy( data, k, sliding_window, 0, i );
                    
                    for(l = 0; l < i; l++) {
                        if (Math.abs(current_window[l] - sliding_window[l]) > r && !set) {
                            set = true;
                        }
                    }
                    if (!set)
                        value = value + 1;
                    
                    set = false;
                }
                count[j] = value / (data.length - i + 1);
                value = 0;
            }
            correlation[i - n] = Entropy.sum( count ) / (data.length - i + 1);
        }
        return (float) Math.log(correlation[0] / correlation[1]);
    }

    public static double sample( int n, double r, double[] data ) {
        int size = data.length;
        double[] count;
        double[] correlation = new double[2];
        // Row i is data shifted left by i and cut to size - n columns, so the first i rows of
        // column c form the length-i window starting at c. For size 5 and n 2 the columns are
        // (d0,d1,d2), (d1,d2,d3) and (d2,d3,d4). Both lengths use the same size - n start
        // positions, and size must exceed n or the allocation throws.
        double[][] dataMat = new double[n + 1][size - n];
        double[][] tempMat, temp, value, repmat, subsdata;
        double[] dist, dBool;
        
        for ( int i = 0; i <= n; i++ )
            System.arraycopy( data, i, dataMat[i], 0, size - n );
        
        for ( int i = n; i <= n + 1; i++ ) {
            count = new double[size - n];
            tempMat = new double[i][size - n];
            
            for ( int j = 0; j < i; j++ )
                System.arraycopy( dataMat[j], 0, tempMat[j], 0, size - n );
            
            // Template column j-1 is compared only with columns j onward. Each unordered pair is
            // therefore counted once, and no column is matched with itself.
            for ( int j = 1; j < size - n; j++ ) {
                temp = new double[tempMat.length][size - n - j];
                value = new double[tempMat.length][1];
                
                for ( int k = 0; k < ( size - n - j ); k++ )
                    for ( int l = 0; l < tempMat.length; l++ )
                        temp[l][k] = tempMat[l][k + j];
					
                for ( int k = 0; k < tempMat.length; k++ )
                    value[k][0] = tempMat[k][j - 1];

                // repmat spreads the template across as many columns as temp has, and subtractABS
                // takes the per-coordinate gaps. max then reduces each column to its largest gap,
                // the distance between the two windows, and getArrayDistance marks distances
                // strictly below r with 1.
                repmat = repmat(value, size - n - j);
                subsdata = subtractABS(temp, repmat);
                dist = max( subsdata );
                dBool = getArrayDistance( dist, r );
                // The last column has no later one, so its entry stays zero. The divisor is size - n
                // for both lengths.
                count[j - 1] = Entropy.sum(dBool) / (size - n);
            }
            // Both lengths divide by (size - n) squared, so the ratio below equals matched pairs
            // at length n over matched pairs at n+1. With no pairs at n+1 the result is infinite
            // or NaN.
            correlation[i - n] = Entropy.sum( count ) / (size - n);
        }

        return Math.log(correlation[0] / correlation[1]);
    }

    /**
     * Float version. Windows are stored as float but compared through double matrices, and each
     * count is cast back to float.
     */
    public static float sample( int n, double r, float[] data ) {
        int size = data.length;
        float[] count;
        float[] correlation = new float[2];
        float[][] dataMat = new float[n + 1][size - n];
        float[][] tempMat;
        double[][] temp, value, repmat, subsdata;
        double[] dist, dBool;
        
        for ( int i = 0; i <= n; i++ )
            System.arraycopy( data, i, dataMat[i], 0, size - n );
        
        for ( int i = n; i <= n + 1; i++ ) {
            count = new float[size - n];
            tempMat = new float[i][size - n];
            
            for ( int j = 0; j < i; j++ )
                System.arraycopy( dataMat[j], 0, tempMat[j], 0, size - n );
            
            for ( int j = 1; j < size - n; j++ ) {
                temp = new double[tempMat.length][size - n - j];
                value = new double[tempMat.length][1];
                
                for ( int k = 0; k < ( size - n - j ); k++ )
                    for ( int l = 0; l < tempMat.length; l++ )
                        temp[l][k] = tempMat[l][k + j];
					
                for ( int k = 0; k < tempMat.length; k++ )
                    value[k][0] = tempMat[k][j - 1];

                repmat = repmat(value, size - n - j);
                subsdata = subtractABS(temp, repmat);
                dist = max( subsdata );
                dBool = getArrayDistance( dist, r );
                count[j - 1] = (float) (Entropy.sum(dBool) / (size - n));
            }
            correlation[i - n] = Entropy.sum( count ) / (size - n);
        }

        return (float) Math.log(correlation[0] / correlation[1]);
    }
	
    /**
     * Every column of the result is a copy of column 0 of data. Any further columns of data are
     * ignored.
     */
    public static double[][] repmat( double[][] data, int size ) {
        int i, j;
        int dataLength = data.length;
        double[][] repmat = new double[data.length][size];

        for(i = 0; i < dataLength; i++)
            for(j = 0; j < size; j++)
                repmat[i][j] = data[i][0];
		
        return repmat;
    }

    // Element-wise absolute difference of two equally sized matrices
    public static double[][] subtractABS( double[][] data, double[][] data1 ) {
        // The shape comes from data, so data1 needs at least as many rows and columns. An empty
        // data throws at data[0].
        double[][] newData = new double[data.length][data[0].length];
        for ( int i = 0; i < data.length; i++ )
            for ( int j = 0; j < data[0].length; j++ )
                newData[i][j] = Math.abs( data[i][j] - data1[i][j] );
        return newData;
    }

    // Column-wise maximum of a matrix
    public static double[] max( double[][] data ) {
        // In sample, this turns per-coordinate gaps into the distance between each pair of
        // windows.
        double[] newData = new double[data[0].length];
        for ( int i = 0; i < newData.length; i++ ) {
            double max = data[0][i];
            for ( int j = 1; j < data.length; j++ )
                max = Math.max( data[j][i], max );
            newData[i] = max;
        }
        return newData;
    }
	
    public static double[] getArrayDistance( double[] data, double r ) {
        double[] d = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            // The comparison is strict, so a distance exactly equal to r gives 0.
            if (data[i] < r) {
                d[i] = 1.0;
            }
            else{
                d[i] = 0.0;
            }	
        }
        return d;
    }
	
    public static double sum( double[] data ) {
        double sum = 0;
        for ( double d : data )
        sum += d;
        return sum;
    }

    /**
     * Accumulates in float.
     */
    public static float sum( float[] data ) {
        float sum = 0;
        for ( float d : data )
        sum += d;
        return sum;
    }
}
