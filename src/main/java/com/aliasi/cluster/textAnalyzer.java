package com.aliasi.cluster;

import com.memetix.mst.detect.Detect;
import com.memetix.mst.language.Language;
import com.memetix.mst.translate.Translate;

import fi.cs.WordnetSimilarity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class textAnalyzer {
	WordnetSimilarity wSimilarity = new WordnetSimilarity();
	double INFINITY = Double.POSITIVE_INFINITY;
	
	// command line arguments
	// -F: specify functions
	// -IT: input type: file of words or similarity matrix
	// -IF: name of input file
	// -OF: name of output file
	// -NC: number of clusters 
	// -S: method of word similarity
	// -W1: the first word
	// -W2: the second word
	// -NV: type of words: noun, verb, or both
	// -L1: language of the word to translate
	// -L2: language to translate into
	
	// ///////////////////////////////////////////////////////////
	public static void main(String[] args) throws IOException {
		List<String> argsList = new ArrayList<String>();
		List<String> optsList = new ArrayList<String>();

		// ///////////////////////////////////////////////////////////
		// list of arguments:
		// int func: specifie functions:
		// 1: clustering,
		// 2: get similarity values of the words in the input list
		// 3: get similarity value for the words in Word1 and Word2
		// 4: translate a Finnish word to English
		// 5: detect language of a word(English or Finnish)
		int func = 0;
		// S: word similarity method: there are 4 WordNet similarity methods
		// in Java WordNet Lib;
		int wordSimilarityMethod = 1;
		// IT: input type:
		// 1: word list, and 2: Similarity matrix
		int inputType = 1;
		// NC: number of clusters: 0 or less - program will detect automatically
		int numClusters = 0;
		// input, output files for clustering
		String inputFile = "", outputFile = "";
		// NV: type of words: noun, verb, or both
		String wordType = "n";
		// words for getting similarity value
		String word1 = "", word2 = "";
		String lang1 = "FINNISH", lang2 = "ENGLISH";

		textAnalyzer mainObj = new textAnalyzer();
		for (int i = 0; i < args.length; i++) {
			// Arguments not starting with '-' are skipped. An empty argument makes charAt(0) throw
			// StringIndexOutOfBoundsException.
			switch (args[i].charAt(0)) {
			case '-':
				if (args[i].length() < 2)
					throw new IllegalArgumentException(
							"Not a valid argument: " + args[i]);
				// every option must be followed by a value
				if (args.length - 1 == i)
					throw new IllegalArgumentException("Expected arg after: "
							+ args[i]);
				// the next argument is the value for this option, so advance the counter
				else {
					// The following argument is taken as the value even if it starts with '-'.
					// Upper-casing lets "-nc" and "-NC" match.
					optsList.add(args[i].substring(1).toUpperCase()); // remove
																// the
																// '-'
																// and return
																// the
																// option
																// (convert
																// to
																// upper
																// case for
																// ease of
																// compare
																// lates)
					argsList.add(args[i + 1]); // Store the next i as the value
											// for option
					i++; // Incrememt the loop counter
				}
				break;
			}
		}
		// ///////////////////////////////////////////////////////////
		// process command line arguments: optList and argList;
		for (int i = 0; i < optsList.size(); i++) {
			// optsList and argsList are filled in pairs, so index i addresses one option and its
			// value. A repeated option is applied again, and the last value wins.
			String optsT = optsList.get(i);
			String argsT = argsList.get(i);
			// check the validation of each argument;

			if (optsT.equals("F") || optsT.equals("IT") || optsT.equals("IF")
					|| optsT.equals("OF") || optsT.equals("NC")
					|| optsT.equals("NV") || optsT.equals("S")
					|| optsT.equals("W1") || optsT.equals("W2")
					|| optsT.equals("L1") || optsT.equals("L2")) {

				// The equals chain keeps valueOf from throwing IllegalArgumentException, so
				// unknown options are ignored.
				INPUT_TYPE enumval = INPUT_TYPE.valueOf(optsT);
				switch (enumval) {
				case F:
					// Integer.parseInt throws NumberFormatException for a non-numeric value, which
					// ends the program.
					func = Integer.parseInt(argsT);
					break;
				case IT:
					inputType = Integer.parseInt(argsT);
					break;
				case IF:
					inputFile = argsT;
					break;
				case OF:
					outputFile = argsT;
					break;
				case NC:
					numClusters = Integer.parseInt(argsT);
					break;
				case NV:
					wordType = argsT;
					break;
				case S:
					wordSimilarityMethod = Integer.parseInt(argsT);
					break;
				case W1:
					word1 = argsT.toLowerCase();
					break;
				case W2:
					word2 = argsT.toLowerCase();
					break;
				case L1:
					lang1 = argsT.toUpperCase();
					break;
				case L2:
					lang2 = argsT.toUpperCase();
					break;
				}
			}
		}

		// Without -F, func stays 0 and falls to the default case.
		switch (func) {
		// ///////////////////////////////////////////////////////////
		// Keyword Clustering based on WordNet
		// func == 1;
		case 1:
			numClusters = mainObj.keywordClustering(inputType, inputFile,
					outputFile, numClusters, wordSimilarityMethod, wordType);
			System.out.println(numClusters);
			break;
		// ///////////////////////////////////////////////////////////
		// get similarity values of the words in the input list
		// func == 2;
		case 2:
			mainObj.similarityWordList(inputFile, outputFile,
					wordSimilarityMethod, wordType, 1, null);
			System.out.println("Similarity values written in file.");
			break;
		// ///////////////////////////////////////////////////////////
		// get similarity value for the words in Word1 and Word2
		// func == 3;
		case 3:
			double similarityValue = mainObj.similarityTwoWords(word1, word2,
					wordSimilarityMethod, wordType);
			// A negative result marks a failed lookup or, with -2, an unknown similarity method.
			if (similarityValue < 0)
				System.out.println("One of the words or both do not exist in WordNet or\n"
						+ " it is not a \"noun\" or \"verb\"");
			else
				System.out.println(similarityValue);
			break;
		// ///////////////////////////////////////////////////////////
		// translate a Finnish word to English
		// func == 4;
		case 4:
			mainObj.translateWord(word1, lang1, lang2);
			break;
		// ///////////////////////////////////////////////////////////
		// detect language of a word(English or Finnish)
		case 5:
			mainObj.detectWordLanguage(word1);
			break;
		default:
			throw new IllegalArgumentException("Invalid arguments! ");
		}
	}

	// ///////////////////////////////////////////////////////////
	// WordNet functions
	//////////////////////////////////////////////////////////
	// Function returns the similarity value of one or two words
	// word1 & word2: two given words
	// wordSimilarityMethod: there are 4 methods computing the similarity values in Java WordNet Library:
	// 1: Path_similarity
	// 2: HSO_relatedness
	// 3: LCH_similarity
	// 4: LESK_relatedness
	// wordType: "n" or "v" or "b" : whether the words are "noun" or "verb" or both
	////////////////////////////////////////////////////////
	// psimilarity=0.0 -> the distance value between word1 & word2 is infinity: path length = INFINITY
	public Double similarityTwoWords(String word1, String word2,
			int wordSimilarityMethod, String wordType) {
		double similarityValue = 0;
		// Special value: sim = -2: no this similarity method! please input 1 or 2 or 3 or 4!
		try {
			if (wordSimilarityMethod == 1 || wordSimilarityMethod == 2
					|| wordSimilarityMethod == 3 || wordSimilarityMethod == 4) {
				similarityValue = this.wSimilarity.getWordnetSimilarity(word1,
						word2, wordType, wordSimilarityMethod);
				// The value is capped at 1 so the [0, 1] range check in keywordClustering does not
				// reject it.
				if (similarityValue > 1)
					similarityValue = 1;
			}
			else {
				System.out.println("Sorry, no this method!!!");
				// -2 lies outside [0, 1], so callers count it as invalid.
				similarityValue = -2;
			}
		} catch (IOException e) {
			// A failed lookup is negative, so callers count it as invalid.
			e.printStackTrace();
			similarityValue = -1;
		}
		return similarityValue;
	}

	// //////////////////////////////////////////////////////////
	// Function computes the similarity values from each word to the others
	// input: inputFile: file containing the list of words
	// outputFile: file outputs the values
	// method: the word similarity method
	// wordType: noun or verb
	// outputMode: 1: full process: write similarity values to a file
	// 2: only need the similarity values in an array - matrix format
	// return: the matrix similarity values
	public double[][] similarityWordList(String inputFile, String outputFile,
			int method, String wordType, int outputMode,
			double[][] similarityMatrix) {
		int numWords = 0;
		// This second instance, with its own WordnetSimilarity, serves the lookups below.
		textAnalyzer mainObj = new textAnalyzer();
		BufferedReader reader = null;
		BufferedWriter writer = null;
		String word1 = "", word2 = "";
		double similarityValue;
		// The buffer is fixed: reaching 1000 lines throws, so at most 999 words are accepted.
		// Every line, blank ones included, counts as a word.
		String[] words_temp = new String[1000];
		String[] words = null;
		int i = 0, j = 0;
		int nInvalidWords = 0;

		try {
			// read the list of words from input file;
			// compute the similarity values between each word and others
			reader = new BufferedReader(new FileReader(inputFile));
			String line = null;
			i = 0;
			while ((line = reader.readLine()) != null) {
				words_temp[i] = line;
				i++;
				if (i >= 1000)
					throw new IllegalArgumentException(
							"Number of words must be less than 1000!");
			} // end while
			reader.close();

			if (i == 0)
				throw new IllegalArgumentException("No words!");

			// numWords: there are 'i' words in the list;
			numWords = i;
			words = new String[numWords];
			for (i = 0; i < numWords; i++)
				words[i] = words_temp[i];

			if (outputMode == 1)
				writer = new BufferedWriter(new FileWriter(outputFile));
			if (outputMode == 2) {
				similarityMatrix = new double[numWords][];
				for (i = 0; i < numWords; i++)
					similarityMatrix[i] = new double[numWords];
			}
			// compute similarity values
			// write to file or only save to the matrix
			for (i = 0; i < numWords; i++) {
				word1 = words[i];
				for (j = 0; j < numWords; j++) {
					word2 = words[j];
					// compute similarity value of two words
					similarityValue = mainObj.similarityTwoWords(word1, word2,
							method, wordType);
					if (outputMode == 1) {
						// String.format uses the default locale, which may write a decimal comma;
						// readSimilarityMatrixFile turns commas back into dots.
						writer.write(String.format("%.3f", similarityValue));
						if (j < numWords - 1)
							writer.write("\t");
					}
					if (outputMode == 2)
						similarityMatrix[i][j] = similarityValue;
					if (similarityValue < 0)
						nInvalidWords++;
				}
				if (outputMode == 1 && i < numWords - 1)
					writer.write("\n");
			}
			if (outputMode == 1)
				writer.close();
			if (nInvalidWords > 0)
				System.out
						.println("Some of the words do not exist in WordNet or\n"
								+ " they are not noun or verb!\n");
		} catch (Exception e) {
			System.out.println("Invalid word list file!" + e);
		} // end try..catch
		// On any exception the method returns whatever similarityMatrix holds at that point: the
		// argument, or in mode 2 the newly allocated matrix, possibly only partly filled.
		return similarityMatrix;
	}

	// ///////////////////////////////////////////////////////////
	// Translate the language of a word - use microsoft translator library
	// input: word, lang1: language of the input word; lang2:
	// language of the translating word;
	// output: the translation, or "x" if not translated
	// /////////////////////////////////////////////////////////////////////
	public String translateWord(String word, String lang1, String lang2) {
		String outString = "x";

		// Set the Client ID / Secret
		Translate.setClientId("YOUR_CLIENT_ID");
		Translate
				.setClientSecret("YOUR_CLIENT_SECRET");
		try {
			// Only the exact strings "FINNISH" and "ENGLISH" are accepted, and main upper-cases
			// -L1 and -L2. Any other pair, or a failure, leaves "x".
			if (lang1.equals("FINNISH") && lang2.equals("ENGLISH")) {
				outString = Translate.execute(word, Language.FINNISH,
						Language.ENGLISH);
				System.out.println(outString);
			}
			// only Finnish->English is supported
			else
				System.out
						.println("Error: Translation only from Finnish to English is supported now!");
		} catch (Exception e) {
			System.out.println("Something wrong!" + e);
		}

		return outString;
	}

	// ///////////////////////////////////////////////////////////
	// Detect the language of a word - use microsoft translator library
	// input: word;
	// prints: "fi" = finnish; "en" = engish; "xx": whatever
	// returns "ENGLISH"
	// /////////////////////////////////////////////////////////////////////
	public String detectWordLanguage(String word) {
		// The result is only printed; the return value is always "ENGLISH".
		String outString = "ENGLISH";

		// Set the Client ID / Secret
		Detect.setClientId("YOUR_CLIENT_ID");
		Detect.setClientSecret("YOUR_CLIENT_SECRET");
		try {
			//detect the language of the word
			Language detectedLanguage = Detect.execute(word);
			String t = detectedLanguage.toString();
			//if it is English => possible Finnish, Persian word with English spelling
			if (t.equals("en")) {
				//translate word to Finnish
				String t1 = Translate.execute(word, Language.ENGLISH,
						Language.FINNISH);
				//translate word to Persian
				String t2 = Translate.execute(word, Language.ENGLISH,
						Language.PERSIAN);
				// Translations are lowercased for comparison with word, which main passes
				// lowercased.
				t1 = t1.toLowerCase();
				t2 = t2.toLowerCase();

				// When neither translation changes the word, a Finnish-to-English translation
				// decides: unchanged gives "xx", changed gives "fi".
				if (t1.equals(word) && t2.equals(word)) { //the word was left untranslated
					//translate word from Finnish to English
					t1 = Translate.execute(word, Language.FINNISH,
							Language.ENGLISH);
					t1 = t1.toLowerCase();
					//if t1==word, then we cannot detect the word's language!!!
					if (t1.equals(word))
						t = "xx"; 

					else
						t = "fi";
				}
			}
			System.out.println(t);
		} catch (Exception e) {
			System.out.println("Something wrong!" + e);
		}

		return outString;
	}

	// ///////////////////////////////////////////////////////////
	// SIMILARITY MATRIX FILE
	// read similarity matrix file and return a NxN double matrix
	//////////////////////////////////////////////////////////////
	public double[][] readSimilarityMatrixFile(String inputFile,
			double[][] similarityMatrix) {
		int i = 0, j = 0, n = 0;
		int numWords = 0;
		double[][] matrixTemp = null;
		String[] temp = null;
		// values are separated by whitespace or ';'
		String regexp = "[\\s;\\n\\t]+";
		// max number of words = 1000
		// allocate space for tempo matrix
		matrixTemp = new double[1000][];
		for (i = 0; i < 1000; i++)
			matrixTemp[i] = new double[1000];

		BufferedReader reader = null;

		try {
			// read the similarity matrix
			reader = new BufferedReader(new FileReader(inputFile));
			String line = null;
			i = 0;
			// Lines are trimmed so split yields no leading empty token; a blank line still becomes
			// one empty token, which Double.parseDouble rejects. Commas become dots, so a comma is
			// never a field separator.
			while ((line = reader.readLine()) != null) {
				// remove spaces at the begin and end of the string
				line = line.trim();
				//replace all ',' by '.' within the string (decimal commas)
				line = line.replaceAll(",", ".");
				//split the line by whitespace or ';'
				temp = line.split(regexp);
				// each line must have the same length (number of elements)
				if (i == 0)
					n = temp.length;

				else if (temp.length != n)
					throw new IllegalArgumentException(
							"Invalid simialrity file!");
				// dimension of similarity matrix exceed 1000x1000
				if (temp.length >= 1000 || temp.length == 0)
					throw new IllegalArgumentException(
							"Similarity matrix dimension must be less than 1000*1000!");
				// The first line fixes the column count, which must stay below 1000; the row count
				// is checked separately.
				for (j = 0; j < temp.length; j++)
					matrixTemp[i][j] = Double.parseDouble(temp[j]);
				// next line
				i++;
				// dimension of similarity matrix exceed 1000x1000
				if (i >= 1000)
					throw new IllegalArgumentException(
							"Similarity matrix dimension must be less than 1000*1000!");
			} // end while
			reader.close();
			if (i == 0)
				throw new IllegalArgumentException("No words!");
			// the matrix must be square: as many values a line as lines
			if (n != i)
				throw new IllegalArgumentException(
						"Invalid simialrity file!");
			// total lines
			numWords = i;
			// allocate space
			similarityMatrix = new double[numWords][];
			for (i = 0; i < numWords; i++)
				similarityMatrix[i] = new double[numWords];
			for (i = 0; i < numWords; i++)
				for (j = 0; j < numWords; j++)
					similarityMatrix[i][j] = matrixTemp[i][j];
		} catch (Exception e) {
			System.out.println("Invalid similarity file!" + e);
		} // end try..catch
		// On failure the passed-in matrix is returned unchanged.
		return similarityMatrix;
	} // end function

	// //////////////////////////////////////////////////////////////////////////////////
	// keyword clustering
	// ////////////////////////////////////////////////////////////////////////
	public int keywordClustering(int inputType, String inputFile,
			String outputFile, int numClusters, int wordSimilarityMethod,
			String wordType) {
		// number of detected clusters
		int nClusters = 0;
		int numWords = 0;
		// clusteringMethod = 1: using linkage HAC
		int clusteringMethod = 1;
		// mergeMethod: 1: SingleLINK, 2: CompleteLINK, 3: GroupAverageLINK
		int mergeMethod = 1;
		// an unreadable input file leaves this empty matrix: no words, 0 clusters
		double[][] similarityMatrix = new double[0][];
		// number of similarity values out of range
		int nInvalidWords = 0;

		// ///////////////////////////////////////////////////////////////////////////
		// create similarity matrix for clustering algorithm
		// based on two different input types: file words; similarity
		// matrix file;
		if (inputType == 1) { // input file: list of words
			similarityMatrix = this.similarityWordList(inputFile, "",
					wordSimilarityMethod, wordType, 2, similarityMatrix);
			// numWords is the row count of the returned matrix.
			numWords = similarityMatrix.length;
		}
		// read similarity matrix from files
		else if (inputType == 2) { // input file: similarity matrix
			similarityMatrix = this.readSimilarityMatrixFile(inputFile,
					similarityMatrix);
			numWords = similarityMatrix.length;

		} else
			throw new IllegalArgumentException("Invalid input type!");

		// begin clustering process:

		if (numWords > 0) {
			// Check similarity values between two words: range (0..1)
			for (int i = 0; i < numWords; i++)
				for (int j = 0; j < numWords; j++)
					if (similarityMatrix[i][j] < 0 || similarityMatrix[i][j] > 1)
						nInvalidWords++;
			// invalid similarity values between two words: out of range: 0..1
			if (nInvalidWords > 0) {
				System.out
						.println("Invalid simialrity values!\n"
								+ "All the values must be in the range of [0, 1].\n");
				// Any value outside [0, 1] stops here with 0, and no output file is written.
				return nClusters;
			}

			// valid similarity matrix => begin clustering process:

			if (clusteringMethod == 1) { // hierarchical link clustering:
				// single link HAC
				// return number of detected clusters
				nClusters = hierarchicalKeywordClustering(similarityMatrix,
						numClusters, mergeMethod, outputFile);
			}
			return nClusters;
		} else
			return nClusters;
	}

	// ///////////////////////////////////////////////////////////
	// Hierarchical Clustering
	// single link, complete link, group-average
	///////////////////////////////////////////////////////////
	public int hierarchicalKeywordClustering(double[][] similarityMatrix,
			int numClusters, int mergeMethod, String outputFile) {
		int numWords = 0;
		int nClusters = 0;
		int i = 0;
		BufferedWriter writer = null;
		int[] labels = null;

		// An empty matrix leaves nClusters at 0, and the file then gets the "No resulted cluster!"
		// text instead of labels.
		numWords = similarityMatrix.length;
		labels = new int[numWords];

		if (numWords > 0) {
			// labels of clusters, at the beginning: labels[i] = i
			labels = new int[numWords];
			// clustering process:
			nClusters = linkClustering(similarityMatrix, mergeMethod,
					numClusters, labels);
		}

		try {
			// write the result to output file
			writer = new BufferedWriter(new FileWriter(outputFile));
			if (nClusters > 0) {
				for (i = 0; i < numWords; i++) {
					// A label is the row index of its cluster's surviving word, not a consecutive
					// number. Labels are written 1-based, so labels {0, 0, 2} appear as 1, 1, 3.
					writer.write(String.format("%d", labels[i] + 1));
					if (i < numWords - 1)
						writer.write("\n");
				}
			}
			// case: invalid similarity files
			else
				writer.write("No resulted cluster!");
			writer.close();
		} catch (Exception e) {
			System.out.println("Cannot write to file!");
		}
		return nClusters;
	}

	// /////////////////////////////////////////////////////////////////
	// Link Clustering
	// input:
	// 1) similarityMatrix[][]: similarity matrix
	// 2) mergeMethod: 1: SingleLink; 2: CompleteLink; 3:
	// GroupAverageLink
	// 3) numClusters: > 0: clustering with the given number of
	// clusters
	// <= 0: program will detect automatically
	// 4) labels[]: array to store labels of clusters
	// output: number of resulted clusters
	// /////////////////////////////////////////////////////////////////
	public int linkClustering(double[][] similarityMatrix, int mergeMethod,
			int numClusters, int[] labels) {
		// N = number of 'words' (entities) need clustering
		int N = similarityMatrix.length;
		int nClusters = 0, nClustersAuto = 0;
		int detectNC = 0;
		double[][] simTemp = null;
		int[] iMax = null;
		double sc = 100, scMin = 100;
		int[] labelsTemp = new int[N];

		// With no requested count, merging runs down to one cluster and keeps the labelling with
		// the lowest SC seen. With a count, it stops as soon as c equals that count. A count
		// larger than N skips the loop and is returned unchanged.
		if (numClusters <= 0) {
			nClusters = 1;
			detectNC = 1;
		} else
			nClusters = numClusters;
		// 1 cluster contains all the keywords
		if (numClusters == 1)
			for (int i = 0; i < N; i++)
				labels[i] = 0;

		else {
			// create a copy of the similarity matrix
			simTemp = new double[N][];
			for (int i = 0; i < N; i++)
				simTemp[i] = new double[N];

			// the rows of the matrix
			// simTemp[i]: similarity array between i-th object to other objects
			// iMax[i] to indicate the word with max similarity to the given
			// word[i].
			iMax = new int[N];

			for (int i = 0; i < N; i++)
				iMax[i] = i;

			// copy the matrix and find the most similar element of each row:
			for (int i = 0; i < N; i++)
				for (int j = 0; j < N; j++) {
					// The diagonal is -1, below every valid similarity in [0, 1], so a word is
					// never its own nearest neighbour while any other word remains.
					if (i == j)
						simTemp[i][j] = -1;
					else
						simTemp[i][j] = similarityMatrix[i][j];
					// number of word with max similarity value of a given word
					if (simTemp[i][j] > simTemp[i][iMax[i]])
						iMax[i] = j;
				}

			// label - at the beginning: each label[i] indicates
			// each object assigned to a diffrent cluster)
			for (int i = 0; i < N; i++) {
				labels[i] = i;
				labelsTemp[i] = i;
			}

			// number of clusters is automatically detected: criteria SC
			// minimum
			nClustersAuto = N;
			// This is the baseline SC with every word in its own cluster. A merge level replaces
			// it only if its SC is strictly lower, so on a tie the level with more clusters is
			// kept.
			scMin = criteriaSC(similarityMatrix, labels, N);
			// clustering process:
			int i1, i2, c;
			c = N;
			// link clustering process stopping when the number of clusters is
			// identical to nClusters
			while (c > nClusters) {
				// find the two most similar objects might assigned in 2
				// different clusters
				i1 = 0;
				// begin by setting the most similar pair to be the pair of (0,
				// iMax[0])
				for (int i = 0; i < N; i++)
					if (simTemp[i][iMax[i]] > simTemp[i1][iMax[i1]])
						i1 = i;
				// i2 is the nearest neighbour of i1, so (i1, i2) is the most similar pair still
				// active. The merge update below must run before the relabelling, because
				// group-average counts i2's members through labels[j] == i2, and after relabelling
				// that count would be 0.
				i2 = iMax[i1];
				// update the rows of i1 (the most similar object of i2) and i2
				updateSimilaritiesAfterMerge(simTemp, i1, i2, mergeMethod,
						labels);

				// Change the labels of objects have label[i] = i2 by i1
				for (int i = 0; i < N; i++)
					if (labels[i] == i2)
						labels[i] = i1;

				// Remove the row and the column of i2 (change simiarity values
				// into negative values)
				for (int i = 0; i < N; i++) {
					// Setting row and column i2 to -1 takes i2 out of every later max search.
					// After that, rows whose iMax pointed at i2 are redirected to i1, and only row
					// i1 is rescanned; the other rows keep their earlier maximum.
					simTemp[i][i2] = -1;
					simTemp[i2][i] = -1;
				}
				// update iMax
				for (int j = 0; j < N; j++) {
					// replace all i2 index in findMax vector with i1 index
					if (iMax[j] == i2)
						iMax[j] = i1;
					// update i1 row: check again the max similarity between
					// i1[] and other objects
					if (simTemp[i1][j] > simTemp[i1][iMax[i1]])
						iMax[i1] = j;
				}
				// number of clusters decrease (reduce one cluster)
				c--;
				// if the number of clusters is automatically detected
				// then calculate the criteria SimilarityCompactness(SC Index);
				// it needs at least 2 clusters
				if (detectNC == 1 && c > 1) {
					sc = criteriaSC(similarityMatrix, labels, c);
					// if current SC < minimum SC (scMin)
					// => store new scMin and labels[]
					if (sc < scMin) {
						scMin = sc;
						// c counts down from N, so nClustersAuto ends up as the cluster count of
						// the first level that reached the lowest SC.
						nClustersAuto = c;
						for (int i = 0; i < N; i++)
							labelsTemp[i] = labels[i];
					}
				}
			} // end while
			// detect the number of clusters automatically
			if (detectNC == 1) {
				// If no merge lowered SC, labelsTemp still holds the identity labelling and N
				// clusters are reported.
				for (int i = 0; i < N; i++)
					labels[i] = labelsTemp[i];
				nClusters = nClustersAuto;
			}
		} // end else - main clustering loop
		return nClusters;
	}

	/*
	 * Function updates the similarity matrix after merging 2 rows/columns i1 =>
	 * row/column id #1: from now on, all rows/cols i1 and i2 will be i1 i2 => =>
	 * row/column id #2: disregarded from the total set; will not be considered
	 * from now on mergeMethod: 1: single link; 2: complete link; 3:
	 * group-average. Row (column) i1 is updated from i2's row (column):
	 * if mergeMethod is 1: take the higher similarity value if mergeMethod is 2: take the lower
	 * similarity value if mergeMethod is 3: take the average value
	 */
	// update simTemp[i1][j] with respect to i2
	public void updateSimilaritiesAfterMerge(double[][] similarityMatrix,
			int i1, int i2, int mergeMethod, int[] labels) {
		// Both simTemp[i1][i] and simTemp[i][i1] are written so the matrix stays symmetric.
		// Removed rows and columns hold -1 in both i1 and i2, and the max, the min or a weighted
		// mean of -1 and -1 is -1, so removed entries stay removed under every merge method.
		int N = similarityMatrix.length;

		for (int i = 0; i < N; i++) {
			// get average, or Min or Max values
			switch (mergeMethod) {
			case 1: // single link HAC
				if (similarityMatrix[i2][i] > similarityMatrix[i1][i]) {
					similarityMatrix[i1][i] = similarityMatrix[i][i1] = similarityMatrix[i2][i];
				}
				break;

			case 2: // complete-link HAC
				if (similarityMatrix[i2][i] < similarityMatrix[i1][i])
					similarityMatrix[i1][i] = similarityMatrix[i][i1] = similarityMatrix[i2][i];
				break;

			case 3: // group-average HAC
				double s;
				int n1 = 0;
				int n2 = 0;
				// find n1 = |C1|; n2 = |C2|: the number of elements in C1 and
				// C2
				for (int j = 0; j < N; j++) {
					if (labels[j] == i1)
						n1++;
					if (labels[j] == i2)
						n2++;
				}
				// This is the size-weighted mean of the two clusters' similarities to i. For
				// example, n1 = 2 at 0.6 and n2 = 1 at 0.3 give (1.2 + 0.3) / 3 = 0.5. The counts
				// come from labels before i2's members are relabelled to i1.
				s = (n1 * similarityMatrix[i1][i] + n2
						* similarityMatrix[i2][i])
						/ (n1 + n2);

				similarityMatrix[i][i1] = s;
				similarityMatrix[i1][i] = s;
				break;

			default:
				break;
			}
		}
		// When i equals i1, the loop also writes the diagonal of row i1 (for single link any value
		// beats -1). It is reset here so i1 never picks itself as its nearest neighbour.
		similarityMatrix[i1][i1] = -1;
	}

	// Function computes & returns the values of SC index) based on
	// similarity matrix and labels[]
	// SC: to evaluate the achieved clusters: calculate the similarity
	// compactness
	// SC = I(c1..cK) / S(c1..cK)
	// where: I(c1..cK) = (1/N
	// * SUM_i[SUM_j:cj,ck,i<j,j!=k max(s(i,j))])
	// S(c1..cK) = SUM_p, SUM_q,p<q,p,q ck [min (s(p,q)]
	public double criteriaSC(double[][] similarityMatrix, int[] labels,
			int numClusters) {
		// A cluster's label is the row index of one of its words, so labels 0..N-1 are checked
		// and the empty ones skipped.
		double sc = 100;
		double s = 0;
		double c = 100;
		int N = similarityMatrix.length;
		// the elements of the two clusters
		int[] iTemp1 = new int[N];
		int[] iTemp2 = new int[N];

		// Calculate S: similarity compactness value:
		// S = SUM_k=1..numClusters(C_K_min)

		// C_K_min: MIN_p,q: c(p), c(q)=k, p < q

		// number of words of each label: a label with none is no cluster
		int[] sizes = new int[N];
		for (int i = 0; i < N; i++)
			sizes[labels[i]]++;

		for (int k1 = 0; k1 < N; k1++)
			for (int k2 = 0; k2 < N; k2++) {
				// For every ordered pair of two different clusters (k1, k2), sMax is the highest
				// similarity between a member of k1 and a member of k2.
				if (k1 == k2 || sizes[k1] == 0 || sizes[k2] == 0)
					continue;
				int n1 = 0, n2 = 0;
				double sMax = -1;
				// find n1 elements in cluster c1; n2 elements in cluster c2:
				for (int i = 0; i < N; i++) {
					if (labels[i] == k1) {
						iTemp1[n1] = i;
						n1++;
					}
					if (labels[i] == k2) {
						iTemp2[n2] = i;
						n2++;
					}
				}
				// similarity between each element in cluster c1 to other
				// element in cluster c2
				for (int i = 0; i < n1; i++)
					for (int j = 0; j < n2; j++)
						if (similarityMatrix[iTemp1[i]][iTemp2[j]] > sMax)
							sMax = similarityMatrix[iTemp1[i]][iTemp2[j]];
				// After the loop, s is divided by numClusters * (numClusters - 1), the number of
				// these pairs.
				s = s + sMax;
			}
		// S: similarity compactness value:
		// S = SUM_k=1..numClusters(C_K_min)
		// =>
		s = s / (numClusters * (numClusters - 1));
		// all the similarity values are normalized: range of (0, 1)
		s = 1 - s;
		// SC = I/S => to MINIMIZE SC: I: minimize; S: maximize!!!

		// I =SUM_k=1..numClusters(C_K_min)
		// I = intermediate similarity compactness value

		// C_K_min: Max_p,q: c(p), c(q), p < q

		double I1 = 0;
		for (int k1 = 0; k1 < N; k1++) {
			// Each cluster with exactly one member adds 1/N to I1. For example, two singletons
			// among N = 4 words give 0.5.
			int n1 = 0;
			for (int i = 0; i < N; i++) {
				if (labels[i] == k1) {
					iTemp1[n1] = i;
					n1++;
				}
			}
			// If the cluster c1 has more than 1 element
			if (n1 > 1) {
				double sMin = 100;
				for (int i = 0; i < n1 - 1; i++)
					for (int j = i + 1; j < n1; j++)
						if (similarityMatrix[iTemp1[i]][iTemp1[j]] < sMin) {
							sMin = similarityMatrix[iTemp1[i]][iTemp1[j]];
						}
				// c keeps the smallest within-cluster similarity of the last cluster checked that
				// has more than one member. With none, c stays at 100 and only I1 is used.
				c = sMin;
			} else if (n1 == 1)
				// set I of this object = Min_i = 1/N;
				I1 = I1 + (1.0 / N);
		}
		// I(c1..cK) = intermediate similarity compactness value:
		// I = SUM_k=1..numClusters(C_K_min)
		// If there is any clusters with only 1 object
		// => I = 1 + I + Min_i = 1/N;
		// As we can see: the minumim value of Min_i = 1/N
		if (c < 2)
			c = 1 - c + I1;
		else
			c = I1;

		// SC index:
		sc = c / s;
		// SC is (1 - c + I1) when c came from a real cluster, otherwise I1, divided by s.
		// linkClustering keeps the merge level where this is lowest.
		return sc;
	}

	/**
	 * Constant names must equal the upper-cased option text, because main resolves options with
	 * valueOf; a new option also needs an entry in main's equals chain.
	 */
	public enum INPUT_TYPE {
		F, IT, IF, OF, NC, NV, S, W1, W2, L1, L2
	}
}
