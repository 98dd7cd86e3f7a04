/*
 * Reads RR intervals from a file, skipping blank lines, and runs DFA, two entropies and Poincare
 * analysis on the same array. The entropy tolerance is derived first from the series' own spread.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import med.inpulse.hrv.analysis.DFA;
import med.inpulse.hrv.analysis.Entropy;
import med.inpulse.hrv.analysis.Linear;
import med.inpulse.hrv.analysis.Poincare;

/**
 * Reads RR intervals in ms, one a line, from the file named as the argument and prints the analyses.
 */

public class Example
{

	public static void main( String[] args ) throws Exception {
		double[] rr = Files.readAllLines( Path.of( args[0] ) ).stream().filter( l -> !l.isBlank() )
				.mapToDouble( l -> Double.parseDouble( l.trim() ) ).toArray();
		// The tolerance is 0.2 of the sample standard deviation and is shared by both entropy
		// calls. For example, a variance of 2500 gives r = 0.2 * 50 = 10.
		double r = 0.2 * Math.sqrt( Linear.var( rr ) );

		System.out.println( "DFA alpha: " + DFA.dfa( rr, new int[] { 4, 8, 16 }, 1 ) );
		System.out.println( "approximate entropy: " + Entropy.approximate( 2, r, rr ) );
		System.out.println( "sample entropy: " + Entropy.sample( 2, r, rr ) );
		System.out.println( "Poincare sd1, sd2, sd, log10(sd1 * sd2), sd2 / sd1: "
				+ Arrays.toString( Poincare.calculateParameters( rr ) ) );
	}
}
