/*
 * Drives textAnalyzer end to end by calling its main with flag arrays, capturing what it prints
 * and reading the files it writes into a per-test temporary folder; a few tests call
 * similarityTwoWords directly. Each section covers one value of -F: clustering, matrix output,
 * two-word similarity, translation and language detection.
 */
package com.aliasi.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class textAnalyzerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// runs main as a user would and returns what it printed
	private String run(String... args) throws Exception {
		// System.out is swapped process-wide and restored in finally, so a main that throws, as
		// noFunctionIsRejected expects, leaves later tests printing normally; trim drops the final
		// line break before comparing.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			textAnalyzer.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString("UTF-8").trim();
	}

	private String file(String name, String text) throws Exception {
		// newFile fails on a name already used in the folder, which is why a second input file in
		// one test gets its own name.
		File file = folder.newFile(name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	// ///////////////////////////////////////////////////////////
	// -F 3: similarity of two words
	// ///////////////////////////////////////////////////////////
	@Test
	public void pathSimilarityOfSynonymsIsOne() throws Exception {
		// The expected 1.0 is the path value of a sense shared by both words: one synset, 1/1.
		assertEquals("1.0", run("-F", "3", "-W1", "car", "-W2", "automobile", "-S", "1"));
	}

	@Test
	public void everyMethodRanksCloseWordsAtOrAboveFarWords() throws Exception {
		textAnalyzer analyzer = new textAnalyzer();
		for (int method = 1; method <= 4; method++) {
			double close = analyzer.similarityTwoWords("car", "automobile", method, "n");
			double far = analyzer.similarityTwoWords("car", "banana", method, "n");
			// far >= 0 also requires that no method answers -1 for two words that both have noun
			// senses.
			assertTrue("method " + method, far >= 0 && close >= far);
		}
		// below the cap of 1: path and HSO tell a near pair from a far one
		assertTrue(analyzer.similarityTwoWords("car", "bus", 1, "n") > analyzer
				.similarityTwoWords("car", "banana", 1, "n"));
		assertTrue(analyzer.similarityTwoWords("car", "bus", 2, "n") > analyzer
				.similarityTwoWords("car", "banana", 2, "n"));
	}

	@Test
	public void verbsAreComparedOnlyAsVerbs() throws Exception {
		textAnalyzer analyzer = new textAnalyzer();
		double verbs = analyzer.similarityTwoWords("walk", "run", 1, "v");
		assertTrue(verbs > 0 && verbs <= 1);
		// "banana" has no verb sense; with "b" its noun sense counts
		assertEquals(-1.0, analyzer.similarityTwoWords("car", "banana", 1, "v"), 0);
		assertTrue(analyzer.similarityTwoWords("car", "banana", 1, "b") > 0);
	}

	@Test
	public void unknownWordOrMethodIsReported() throws Exception {
		assertTrue(run("-F", "3", "-W1", "qwzxv", "-W2", "car").startsWith(
				"One of the words or both do not exist in WordNet"));
		assertTrue(run("-F", "3", "-W1", "car", "-W2", "bus", "-S", "5")
				.startsWith("Sorry, no this method!!!"));
	}

	// ///////////////////////////////////////////////////////////
	// -F 2: similarity matrix of a word list
	// ///////////////////////////////////////////////////////////
	@Test
	public void wordListGivesSimilarityMatrix() throws Exception {
		// paths are used as given, upper case included
		String words = file("Words.txt", "car\nbus\nbanana\n");
		// Only a path: the file is not created beforehand, so main must create it.
		String matrix = folder.getRoot() + "/Matrix.txt";
		assertEquals("Similarity values written in file.",
				run("-F", "2", "-IF", words, "-OF", matrix));
		// split drops trailing empty strings, so a final line break adds no row.
		String[] rows = read(matrix).split("\n");
		assertEquals(3, rows.length);
		for (int i = 0; i < 3; i++) {
			String[] values = rows[i].split("\t");
			assertEquals(3, values.length);
			// Each word against itself sits on the diagonal and must print with three decimals.
			assertEquals("1.000", values[i]);
		}
	}

	// ///////////////////////////////////////////////////////////
	// -F 1: clustering
	// ///////////////////////////////////////////////////////////
	@Test
	public void wordListIsClusteredIntoTheGivenNumber() throws Exception {
		String words = file("words.txt", "car\nautomobile\nbanana\napple\n");
		String labels = folder.getRoot() + "/labels.txt";
		// The printed text is the cluster count; -IT 1 gives a word list as input, -IT 2 a matrix.
		assertEquals("2", run("-F", "1", "-IT", "1", "-IF", words, "-OF", labels, "-NC", "2"));
		String[] label = read(labels).split("\n");
		// Only which rows share a label is checked, not the label values.
		assertEquals(label[0], label[1]);
		assertEquals(label[2], label[3]);
		assertTrue(!label[0].equals(label[2]));
	}

	@Test
	public void matrixIsClusteredAutomatically() throws Exception {
		// Rows 2 and 3 separate values with a semicolon and a tab, so the reader must accept them
		// besides spaces; no -NC is given, so main chooses the count.
		String matrix = file("matrix.txt", "1 0.9 0.1 0.2\n0.9 1;0.1 0.1\n"
				+ "0.1\t0.1 1 0.8\n0.2 0.1 0.8 1\n");
		String labels = folder.getRoot() + "/labels.txt";
		assertEquals("2", run("-F", "1", "-IT", "2", "-IF", matrix, "-OF", labels));
		// Each expected label equals the 1-based row number of its group's first row.
		assertEquals("1\n1\n3\n3", read(labels));
		// three groups: labels that are row indices above the cluster count are scored too
		matrix = file("three.txt", "1 .9 .1 .1 .1 .1\n.9 1 .1 .1 .1 .1\n.1 .1 1 .9 .1 .1\n"
				+ ".1 .1 .9 1 .1 .1\n.1 .1 .1 .1 1 .9\n.1 .1 .1 .1 .9 1\n");
		assertEquals("3", run("-F", "1", "-IT", "2", "-IF", matrix, "-OF", labels));
		assertEquals("1\n1\n3\n3\n5\n5", read(labels));
	}

	@Test
	public void unreadableInputGivesNoClusters() throws Exception {
		String missing = folder.getRoot() + "/missing.txt";
		String labels = folder.getRoot() + "/labels.txt";
		String printed = run("-F", "1", "-IT", "1", "-IF", missing, "-OF", labels);
		assertTrue(printed.startsWith("Invalid word list file!"));
		// A failed read still ends the output with a cluster count of 0.
		assertTrue(printed.endsWith("0"));
		// Rows of 2 and 3 values make a matrix that is not square.
		String matrix = file("matrix.txt", "1 0.5\n0.5 1 0.3\n");
		printed = run("-F", "1", "-IT", "2", "-IF", matrix, "-OF", labels);
		assertTrue(printed.startsWith("Invalid similarity file!"));
		assertTrue(printed.endsWith("0"));
	}

	@Test
	public void matrixValueOutOfRangeIsRejected() throws Exception {
		// 1.5 exceeds 1, the diagonal value.
		String matrix = file("matrix.txt", "1 1.5\n1.5 1\n");
		String printed = run("-F", "1", "-IT", "2", "-IF", matrix, "-OF",
				folder.getRoot() + "/labels.txt");
		assertTrue(printed.startsWith("Invalid simialrity values!"));
		assertTrue(printed.endsWith("0"));
	}

	// ///////////////////////////////////////////////////////////
	// -F 4 and -F 5: translation and language detection, through the
	// translator stand-in (stubs/translator)
	// ///////////////////////////////////////////////////////////
	@Test
	public void finnishWordIsTranslatedToEnglish() throws Exception {
		assertEquals("cat", run("-F", "4", "-W1", "kissa"));
		// Without -L1 the word is taken as Finnish; naming English as the source is refused.
		assertEquals("Error: Translation only from Finnish to English is supported now!",
				run("-F", "4", "-W1", "kissa", "-L1", "english"));
	}

	@Test
	public void languageOfWordIsDetected() throws Exception {
		assertEquals("fi", run("-F", "5", "-W1", "kissa"));
		assertEquals("en", run("-F", "5", "-W1", "cat"));
		assertEquals("xx", run("-F", "5", "-W1", "qwzxv"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void noFunctionIsRejected() throws Exception {
		// No -F flag: main is expected to throw rather than print.
		run("-W1", "car");
	}
}
