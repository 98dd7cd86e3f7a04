/*
 * Computes Poincaré plot descriptors of a series, in double and float versions. Each value is
 * paired with the next, the pairs are rotated 45 degrees, and the spreads across and along the
 * identity line are measured.
 */
package med.inpulse.hrv.analysis;

/**
 * Poincaré map calculation.
 */

public class Poincare {

    /**
     * Calculation of Poincare parameters.
     * 
     * @param data
     *            - RR interval data
     * @return parameters sd1, sd2, sqrt((sd1^2 + sd2^2) / 2), log10(sd1 * sd2) and sd2 / sd1
     */

    public static double[] calculateParameters(double[] data) {
        double[] parameters = new double[5];
        // An empty array makes this length negative and throws NegativeArraySizeException.
        double[] X1 = new double[data.length - 1];
        double[] X1_ = new double[data.length - 1];
        double[] X2 = new double[data.length - 1];
        double[] X2_ = new double[data.length - 1];

        System.arraycopy(data, 0, X1, 0, X1.length);
        System.arraycopy(data, 1, X2, 0, X2.length);

        // X1_ is the offset of point (x[i], x[i+1]) across the identity line, and X2_ is its
        // position along it. For {800, 820, 810} these are about {-14.14, 7.07} and {1145.5,
        // 1152.6}.
        for (int i = 0; i < X1.length; i++) {
            X1_[i] = (X1[i] - X2[i]) / Math.sqrt(2);
            X2_[i] = (X1[i] + X2[i]) / Math.sqrt(2);
        }
        
        parameters[0] = Math.sqrt(Linear.var(X1_));
        parameters[1] = Math.sqrt(Linear.var(X2_));
        parameters[2] = Math.sqrt(parameters[0]*parameters[0]+parameters[1]*parameters[1]) /  Math.sqrt(2);
        parameters[3] = Math.log10(parameters[0] * parameters[1]);
        // If sd1 is zero, this divides by zero, giving infinity or NaN.
        parameters[4] = parameters[1] / parameters[0];

        return parameters;
    }

    public static float[] calculateParameters(float[] data) {
        float[] parameters = new float[5];
        float[] X1 = new float[data.length - 1];
        float[] X1_ = new float[data.length - 1];
        float[] X2 = new float[data.length - 1];
        float[] X2_ = new float[data.length - 1];

        System.arraycopy(data, 0, X1, 0, X1.length);
        System.arraycopy(data, 1, X2, 0, X2.length);

        for (int i = 0; i < X1.length; i++) {
            X1_[i] = (float) ((X1[i] - X2[i]) / Math.sqrt(2));
            X2_[i] = (float) ((X1[i] + X2[i]) / Math.sqrt(2));
        }
        
        parameters[0] = (float) Math.sqrt(Linear.var(X1_));
        parameters[1] = (float) Math.sqrt(Linear.var(X2_));
        parameters[2] = (float) (Math.sqrt(parameters[0]*parameters[0]+parameters[1]*parameters[1]) /  Math.sqrt(2));
        parameters[3] = (float) Math.log10(parameters[0] * parameters[1]);
        parameters[4] = parameters[1] / parameters[0];

        return parameters;
    }
}
