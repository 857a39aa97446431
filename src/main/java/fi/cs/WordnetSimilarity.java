/*
 * Scores how alike two English words are from WordNet sense data read through extJWNL, using one
 * of four measures picked by number. getWordnetSimilarity runs a noun pass, a verb pass or both.
 * Each pass looks up both words, prepares what the measure needs for each sense of the second word
 * once, then scores every sense pair and keeps the largest value. Path and LCH compare hypernym
 * distance maps, HSO walks typed links outward from each sense of the first word, and Lesk
 * compares word lists of related glosses. The dictionary and the depth cache are static, shared by
 * all instances, and filled lazily under synchronized methods.
 */
package fi.cs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.dictionary.Dictionary;

// ///////////////////////////////////////////////////////////
// WordNet similarity of two words, over the WordNet 3.1 dictionary of extJWNL
// methods:
// 1: path: 1 / number of synsets on the shortest hypernym path
// 2: HSO: Hirst & St-Onge relatedness
// 3: LCH: Leacock & Chodorow similarity
// 4: Lesk: extended gloss overlap (Banerjee & Pedersen)
// The value of two words is the best value over all pairs of their senses.
// ///////////////////////////////////////////////////////////
public class WordnetSimilarity {
	// the dictionary is loaded once per JVM, shared by every instance
	private static Dictionary dictionary = null;
	// greatest depth (in synsets) of each part of speech's hierarchy, for LCH
	private static Map<POS, Integer> maxDepths = new HashMap<POS, Integer>();

	// HSO: weight = C - path length - K * changes of direction
	private static final int C = 8, K = 1, MAX_HSO_LINKS = 5;
	// HSO: allowable sequences of directions: U upward, D downward, H horizontal
	private static final Set<String> ALLOWED_DIRECTIONS = new HashSet<String>(
			Arrays.asList("U", "D", "H", "UD", "UH", "HD", "DH", "UHD"));
	// Lesk: a shared run made only of these words is not counted
	private static final Set<String> FUNCTION_WORDS = new HashSet<String>(
			Arrays.asList(("a an and are as at be been but by can do for from had has have he her his i if in into is it its "
					+ "not no of on or our she so some such than that the their them then there these they this those to "
					+ "up was we were what when where which while who will with would you your").split(" ")));

	// ///////////////////////////////////////////////////////////
	// similarity of word1 and word2
	// wordType: "n": nouns, "v": verbs, "b": both (the larger result wins)
	// method: 1: path, 2: HSO, 3: LCH, 4: Lesk
	// returns -1 when a word has no synset of the asked part of speech
	// ///////////////////////////////////////////////////////////
	public double getWordnetSimilarity(String word1, String word2,
			String wordType, int method) throws IOException {
		// Stays -1 only when no pass runs (a wordType other than "n", "v" or "b") or every pass
		// that runs misses a word; with "b", a noun miss of -1 loses to any verb value in
		// Math.max.
		double similarity = -1;
		try {
			if (wordType.equals("n") || wordType.equals("b"))
				similarity = similarity(word1, word2, POS.NOUN, method);
			if (wordType.equals("v") || wordType.equals("b"))
				similarity = Math.max(similarity,
						similarity(word1, word2, POS.VERB, method));
		} catch (JWNLException e) {
			throw new IOException(e);
		}
		return similarity;
	}

	/**
	 * Loads on the first call only; synchronized so that two threads calling first do not both
	 * load it.
	 */
	private static synchronized Dictionary dictionary() throws JWNLException {
		if (dictionary == null)
			dictionary = Dictionary.getDefaultResourceInstance();
		return dictionary;
	}

	// best value over all pairs of senses of the part of speech
	private double similarity(String word1, String word2, POS pos, int method)
			throws JWNLException {
		IndexWord indexWord1 = dictionary().lookupIndexWord(pos, word1);
		IndexWord indexWord2 = dictionary().lookupIndexWord(pos, word2);
		// A word absent for this part of speech gives -1, which callers can tell apart from a
		// found pair scoring 0.
		if (indexWord1 == null || indexWord2 == null)
			return -1;
		// what the measure needs of each sense of word2, worked out once
		List<Synset> senses2 = indexWord2.getSenses();
		List<Map<Synset, Integer>> ancestors2 = new ArrayList<Map<Synset, Integer>>();
		List<List<String[]>> glosses2 = new ArrayList<List<String[]>>();
		for (Synset synset2 : senses2) {
			if (method == 1 || method == 3)
				ancestors2.add(ancestors(synset2));
			if (method == 4)
				glosses2.add(glosses(synset2));
		}
		// best starts at 0, so a found pair never scores below 0, and a method number outside 1 to
		// 4 leaves value, and so the result, at 0.
		double best = 0, value = 0;
		for (Synset synset1 : indexWord1.getSenses()) {
			Map<Synset, Integer> ancestors1 = null;
			List<String[]> glosses1 = null;
			Map<Synset, Integer> hsoWeights = new HashMap<Synset, Integer>();
			if (method == 1 || method == 3)
				ancestors1 = ancestors(synset1);
			if (method == 2)
				hsoSearch(synset1, "", 0, new HashMap<List<Object>, Integer>(),
						hsoWeights);
			if (method == 4)
				glosses1 = glosses(synset1);
			for (int j = 0; j < senses2.size(); j++) {
				Synset synset2 = senses2.get(j);
				// With an assumed maxDepth of 20, a shared sense (length 1) scores -ln(1/40) ≈
				// 3.69 by LCH and 1/1 by path, while length 5 gives -ln(5/40) ≈ 2.08 and 0.2.
				if (method == 1 || method == 3) {
					int length = pathLength(ancestors1, ancestors2.get(j));
					// Length 0 means the senses share no hypernym, scored 0 so that neither
					// 1/length nor the logarithm sees a zero.
					if (length == 0)
						value = 0;
					else if (method == 1)
						value = 1.0 / length;
					else
						value = -Math.log(length / (2.0 * maxDepth(pos)));
				} else if (method == 2) {
					// Identical or directly horizontally linked senses get 2 * C = 16, above any
					// searched weight (at most C - 1 = 7 for one link); both orders are tried
					// because horizontallyJoined reads only its first argument's pointers.
					if (synset1.equals(synset2)
							|| horizontallyJoined(synset1, synset2)
							|| horizontallyJoined(synset2, synset1))
						value = 2 * C;
					else if (hsoWeights.containsKey(synset2))
						value = hsoWeights.get(synset2);
					else
						value = 0;
				} else if (method == 4)
					value = lesk(glosses1, glosses2.get(j));
				if (value > best)
					best = value;
			}
		}
		return best;
	}

	// ///////////////////////////////////////////////////////////
	// path and LCH
	// ///////////////////////////////////////////////////////////
	private static boolean isHypernym(PointerType type) {
		return type == PointerType.HYPERNYM
				|| type == PointerType.INSTANCE_HYPERNYM;
	}

	// the synset and its hypernyms, each with its fewest links from the synset
	private Map<Synset, Integer> ancestors(Synset synset) throws JWNLException {
		// Breadth-first walk: the list grows while it is read, index i acting as the queue head,
		// so each synset is first recorded with its fewest links, and a synset reached through two
		// hypernyms is kept once.
		Map<Synset, Integer> ancestors = new HashMap<Synset, Integer>();
		List<Synset> queue = new ArrayList<Synset>();
		ancestors.put(synset, 0);
		queue.add(synset);
		for (int i = 0; i < queue.size(); i++) {
			Synset current = queue.get(i);
			for (Pointer pointer : current.getPointers()) {
				Synset target = pointer.getTargetSynset();
				if (isHypernym(pointer.getType())
						&& !ancestors.containsKey(target)) {
					ancestors.put(target, ancestors.get(current) + 1);
					queue.add(target);
				}
			}
		}
		return ancestors;
	}

	// synsets on the shortest path through a common hypernym, both ends
	// counted; 0: no path
	private int pathLength(Map<Synset, Integer> ancestors1,
			Map<Synset, Integer> ancestors2) {
		int length = 0;
		for (Synset ancestor : ancestors1.keySet())
			if (ancestors2.containsKey(ancestor)) {
				// The + 1 turns links into synsets: a sense with itself gives 0 + 0 + 1 = 1, and a
				// sense with its direct hypernym gives 0 + 1 + 1 = 2.
				int l = ancestors1.get(ancestor) + ancestors2.get(ancestor) + 1;
				if (length == 0 || l < length)
					length = l;
			}
		return length;
	}

	// greatest depth in synsets of the part of speech's hierarchy, worked out
	// once per run
	private static synchronized int maxDepth(POS pos) throws JWNLException {
		Integer maxDepth = maxDepths.get(pos);
		if (maxDepth == null) {
			// Hypernym links are kept as offsets from one pass over every synset of the part of
			// speech; this full scan runs once per part of speech, later calls reading maxDepths.
			Map<Long, List<Long>> hypernyms = new HashMap<Long, List<Long>>();
			Iterator<Synset> synsets = dictionary().getSynsetIterator(pos);
			while (synsets.hasNext()) {
				Synset synset = synsets.next();
				List<Long> offsets = new ArrayList<Long>();
				for (Pointer pointer : synset.getPointers())
					if (isHypernym(pointer.getType()))
						offsets.add(pointer.getTargetOffset());
				hypernyms.put(synset.getOffset(), offsets);
			}
			Map<Long, Integer> depths = new HashMap<Long, Integer>();
			maxDepth = 0;
			for (Long offset : hypernyms.keySet())
				maxDepth = Math.max(maxDepth, depth(offset, hypernyms, depths));
			maxDepths.put(pos, maxDepth);
		}
		return maxDepth;
	}

	// synsets on the longest hypernym path from the synset to a root
	private static int depth(Long offset, Map<Long, List<Long>> hypernyms,
			Map<Long, Integer> depths) {
		Integer depth = depths.get(offset);
		if (depth == null) {
			// A root counts 1 and, unlike ancestors, the longest chain wins: a synset whose
			// hypernyms have depths 3 and 5 gets 6; results are memoized in depths.
			depth = 1;
			for (Long hypernym : hypernyms.get(offset))
				depth = Math.max(depth, 1 + depth(hypernym, hypernyms, depths));
			depths.put(offset, depth);
		}
		return depth;
	}

	// ///////////////////////////////////////////////////////////
	// HSO
	// ///////////////////////////////////////////////////////////
	// direction of a link: 'U' upward, 'D' downward, 'H' horizontal, ' ' none
	private static char direction(PointerType type) {
		// Types not listed map to ' ', which no entry of ALLOWED_DIRECTIONS contains, so hsoSearch
		// never follows them and glosses never collects them.
		switch (type) {
		case HYPERNYM:
		case INSTANCE_HYPERNYM:
		case MEMBER_MERONYM:
		case SUBSTANCE_MERONYM:
		case PART_MERONYM:
			return 'U';
		case HYPONYM:
		case INSTANCES_HYPONYM:
		case MEMBER_HOLONYM:
		case SUBSTANCE_HOLONYM:
		case PART_HOLONYM:
		case CAUSE:
		case ENTAILMENT:
			return 'D';
		case ANTONYM:
		case SIMILAR_TO:
		case SEE_ALSO:
		case ATTRIBUTE:
		case PERTAINYM:
			return 'H';
		default:
			return ' ';
		}
	}

	private boolean horizontallyJoined(Synset synset1, Synset synset2)
			throws JWNLException {
		for (Pointer pointer : synset1.getPointers())
			if (direction(pointer.getType()) == 'H'
					&& synset2.equals(pointer.getTargetSynset()))
				return true;
		return false;
	}

	// Walks the allowable paths of at most MAX_HSO_LINKS links from synset and
	// keeps the best weight of each synset reached. directions: the directions
	// taken so far, one letter for each run of links in one direction.
	private void hsoSearch(Synset synset, String directions, int length,
			Map<List<Object>, Integer> visited, Map<Synset, Integer> weights)
			throws JWNLException {
		if (length > 0) {
			// The first letter is not a change, hence length() - 1: two links up then one down
			// gives "UD", length 3, weight 8 - 3 - 1 = 4.
			int weight = C - length - K * (directions.length() - 1);
			Integer old = weights.get(synset);
			if (old == null || old < weight)
				weights.put(synset, weight);
		}
		// The worst allowed path at the cap, "UHD" over 5 links, still weighs 8 - 5 - 2 = 1, so
		// every recorded weight is positive.
		if (length == MAX_HSO_LINKS)
			return;
		for (Pointer pointer : synset.getPointers()) {
			char direction = direction(pointer.getType());
			String next = directions;
			if (directions.isEmpty()
					|| directions.charAt(directions.length() - 1) != direction)
				next = directions + direction;
			if (!ALLOWED_DIRECTIONS.contains(next))
				continue;
			Synset target = pointer.getTargetSynset();
			List<Object> state = Arrays.asList(target, next);
			Integer seen = visited.get(state);
			// A state pairs a synset with its direction string, since another history may continue
			// differently; a state already reached in no more links is skipped, while a shorter
			// arrival explores it again because it can go further.
			if (seen != null && seen <= length + 1)
				continue;
			visited.put(state, length + 1);
			hsoSearch(target, next, length + 1, visited, weights);
		}
	}

	// ///////////////////////////////////////////////////////////
	// Lesk
	// ///////////////////////////////////////////////////////////
	// words of the glosses of the synset and of its hypernyms, hyponyms,
	// meronyms and holonyms
	private List<String[]> glosses(Synset synset) throws JWNLException {
		List<String[]> glosses = new ArrayList<String[]>();
		glosses.add(words(synset));
		for (Pointer pointer : synset.getPointers()) {
			PointerType type = pointer.getType();
			// Keeps upward links and downward links other than cause and entailment, that is
			// hyper-, hypo-, mero- and holonyms with instance links, after the synset's own gloss.
			if (direction(type) == 'U' || (direction(type) == 'D'
					&& type != PointerType.CAUSE && type != PointerType.ENTAILMENT))
				glosses.add(words(pointer.getTargetSynset()));
		}
		return glosses;
	}

	private String[] words(Synset synset) {
		// Leading non-letters are stripped first because split would otherwise yield an empty
		// first word: "(a car) is big." gives a, car, is, big.
		return synset.getGloss().toLowerCase().replaceAll("^[^a-z0-9]+", "")
				.split("[^a-z0-9]+");
	}

	// sum of the overlaps of every pair of glosses, one of each synset's
	private double lesk(List<String[]> glosses1, List<String[]> glosses2) {
		// Every gloss of one list meets every gloss of the other, so three glosses against four
		// give twelve overlaps, cross pairs included.
		double score = 0;
		for (String[] gloss1 : glosses1)
			for (String[] gloss2 : glosses2)
				score += overlap(gloss1, gloss2);
		return score;
	}

	// sum of the squared lengths of the longest shared runs of words, each
	// run counted once, longest first
	private int overlap(String[] words1, String[] words2) {
		boolean[] used1 = new boolean[words1.length];
		boolean[] used2 = new boolean[words2.length];
		int score = 0;
		while (true) {
			// run[i][j]: length of the shared run ending at words1[i - 1] and
			// words2[j - 1]
			int[][] run = new int[words1.length + 1][words2.length + 1];
			// The table is rebuilt each round; cells of used words stay 0, so a new run never
			// crosses one already counted.
			int best = 0, end1 = 0, end2 = 0;
			for (int i = 1; i <= words1.length; i++)
				for (int j = 1; j <= words2.length; j++)
					if (!used1[i - 1] && !used2[j - 1]
							&& words1[i - 1].equals(words2[j - 1])) {
						run[i][j] = run[i - 1][j - 1] + 1;
						// Strictly greater keeps the first longest run in scan order, and runs of
						// function words only are never taken: "the red car stops" against "a red
						// car and the bus" counts "red car" for 4, skips "the", gives 4.
						if (run[i][j] > best
								&& hasContentWord(words1, i - run[i][j], i)) {
							best = run[i][j];
							end1 = i;
							end2 = j;
						}
					}
			if (best == 0)
				return score;
			score += best * best;
			for (int k = 1; k <= best; k++)
				used1[end1 - k] = used2[end2 - k] = true;
		}
	}

	private boolean hasContentWord(String[] words, int from, int to) {
		for (int i = from; i < to; i++)
			if (!FUNCTION_WORDS.contains(words[i]))
				return true;
		return false;
	}
}
