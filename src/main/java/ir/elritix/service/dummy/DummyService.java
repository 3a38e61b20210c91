/*
 * An in-memory implementation of the service API for running the app without a server. The
 * constructor builds random symbols, news, comments and diagram series once. Most query methods
 * then sleep for one to two seconds and answer from those collections. Sorted or paged answers are
 * built on copies, so the stored lists keep their order. The sign-in flag is the only state that
 * calls change, and reply threads are read from a static map shared by all instances.
 */
package ir.elritix.service.dummy;

import ir.elritix.model.Comment;
import ir.elritix.model.MarketInfo;
import ir.elritix.model.NewsHeader;
import ir.elritix.model.Symbol;
import ir.elritix.model.SymbolInfo;
import ir.elritix.model.UserInfo;
import ir.elritix.model.impl.CommentImpl;
import ir.elritix.model.impl.MarketInfoImpl;
import ir.elritix.model.impl.NewsHeaderImpl;
import ir.elritix.model.impl.SymbolImpl;
import ir.elritix.model.impl.SymbolInfoImpl;
import ir.elritix.model.impl.UserInfoImpl;
import ir.elritix.service.PrincipalException;
import ir.elritix.service.Service;
import ir.elritix.util.ArrayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DummyService implements Service {

	/**
	 * Holds 19 generated symbols with keys "1" to "19", in that order; all lookups by key scan
	 * this list.
	 */
	List<SymbolImpl> symbols;
	/**
	 * Maps each symbol key to its news headers. The constructor puts an empty list under every key
	 * before filling, so a lookup by any generated key is never null.
	 */
	Map<String, List<NewsHeaderImpl>> newsHeadersMap;
	List<NewsHeaderImpl> newsHeadersList;
	/**
	 * Full news bodies, keyed by the same "N0".."N31" ids as the headers.
	 */
	Map<String, String> newsTexts;
	Map<String, List<Comment>> commentsMap;
	/**
	 * All 100 generated comments, newest first, because each step of the generation loop moves the
	 * timestamp further into the past.
	 */
	List<Comment> comments;
	/**
	 * Index 0 holds 7 values, index 1 holds 31 and index 2 holds 100; getDiagramData picks one by
	 * its diagramType argument.
	 */
	List<Integer[]> diagrams;
	public static Map<Long, List<Comment>> childCommentsMap = new HashMap<Long, List<Comment>>();

	public DummyService() {
		symbols = new ArrayList<SymbolImpl>();
		newsHeadersMap = new HashMap<String, List<NewsHeaderImpl>>();
		newsHeadersList = new ArrayList<NewsHeaderImpl>();
		newsTexts = new HashMap<String, String>();
		commentsMap = new HashMap<String, List<Comment>>();
		comments = new ArrayList<Comment>();
		diagrams = new ArrayList<Integer[]>();

		// Generate symbols
		symbols.add(generateSymbol("1"));
		symbols.add(generateSymbol("2"));
		symbols.add(generateSymbol("3"));
		symbols.add(generateSymbol("4"));
		symbols.add(generateSymbol("5"));
		symbols.add(generateSymbol("6"));
		symbols.add(generateSymbol("7"));
		symbols.add(generateSymbol("8"));
		symbols.add(generateSymbol("9"));
		symbols.add(generateSymbol("10"));
		symbols.add(generateSymbol("11"));
		symbols.add(generateSymbol("12"));
		symbols.add(generateSymbol("13"));
		symbols.add(generateSymbol("14"));
		symbols.add(generateSymbol("15"));
		symbols.add(generateSymbol("16"));
		symbols.add(generateSymbol("17"));
		symbols.add(generateSymbol("18"));
		symbols.add(generateSymbol("19"));

		// Generate news headers
		for (Symbol symbol : symbols) {
			newsHeadersMap.put(symbol.getKey(), new ArrayList<NewsHeaderImpl>());
		}
		// Each of the 32 news items goes to a randomly chosen symbol, so some symbols may get
		// several items and others none.
		for (int i = 0; i < 32; i++) {
			String id = "N" + i;
			int symbolIndex = (int) (Math.random() * symbols.size());
			String symbolId = symbols.get(symbolIndex).getKey();
			String title = DummyServiceUtil.generateRandomString(50);
			String text = DummyServiceUtil.generateRandomText();
			// The description is the text up to its first newline; if the generated text had no
			// newline, indexOf would give -1 and substring would throw.
			String description = text.substring(0, text.indexOf("\n"));
			String timestamp = "1391/11/10";
			NewsHeaderImpl newsHeader = new NewsHeaderImpl(id, title,
					description, timestamp);
			newsHeadersMap.get(symbolId).add(newsHeader);
			newsHeadersList.add(newsHeader);
			newsTexts.put(id, text);
		}

		// Generate comments
		for (Symbol symbol : symbols) {
			commentsMap.put(symbol.getKey(), new ArrayList<Comment>());
		}
		long millis = Calendar.getInstance().getTimeInMillis();
		for (int i = 0; i < 100; i++) {
			// Each step moves the time further back by i*i*i*10 seconds. For example, i=1
			// subtracts 10,000 ms and i=2 subtracts 80,000 ms. The milliseconds are computed in
			// long, as from i=60 they pass the int range.
			millis -= i * i * i * 10 * 1000L;
			// Math.random() is below 1.0, so with 19 symbols the index lies in 0..18.
			int symbolIndex = (int) (Math.random() * symbols.size());
			String symbolId = symbols.get(symbolIndex).getKey();
			// Comment ids run from 1 to 100, one more than the loop index.
			CommentImpl comment = DummyServiceUtil.generateRandomComment(
					i + 1, symbolId, millis, true, false, false);
			commentsMap.get(symbolId).add(comment);
			comments.add(comment);
		}

		// Generate diagram data
		diagrams.add(DummyServiceUtil.generateRandomDiagramData(7));
		diagrams.add(DummyServiceUtil.generateRandomDiagramData(31));
		diagrams.add(DummyServiceUtil.generateRandomDiagramData(100));
	}

	private SymbolImpl generateSymbol(String id) {
		return new SymbolImpl(id, DummyServiceUtil.generateRandomString(5),
				DummyServiceUtil.generateRandomString(15),
				DummyServiceUtil.generateRandomString(5),
				DummyServiceUtil.generateRandomString(5),
				DummyServiceUtil.generateRandomString(5), "1393/05/06  12:20",
				DummyServiceUtil.generateRandomPrice(),
				DummyServiceUtil.generateRandomPriceChange(),
				DummyServiceUtil.generateRandomPriceChange(),
				DummyServiceUtil.generateRandomPrice(),
				DummyServiceUtil.generateRandomPriceChange(),
				DummyServiceUtil.generateRandomPriceChange());
	}

	/**
	 * Returns every symbol ordered by ascending last price, lowest first; the copy keeps the
	 * stored list in key order.
	 */
	@Override
	public Symbol[] getMostTrendingSymbols() {
		waitALittle();
		ArrayList<SymbolImpl> result = new ArrayList<SymbolImpl>(symbols);
		Collections.sort(result, new Comparator<SymbolImpl>() {
			@Override
			public int compare(SymbolImpl o1, SymbolImpl o2) {
				return Double.compare(o1.getLastPrice(), o2.getLastPrice());
			}
		});
		return result.toArray(new Symbol[0]);
	}

	@Override
	public Symbol[] getWatchListSymbols(String bookmarksCSV) {
		waitALittle();
		// The result follows the order of the bookmarks, not the stored order; a repeated bookmark
		// yields the symbol twice, and an unknown key yields nothing.
		String[] bookmarks = ArrayUtil.decodeCSV(bookmarksCSV);
		ArrayList<Symbol> result = new ArrayList<Symbol>();
		for(String bookmark : bookmarks) {
			for(Symbol symbol : symbols) {
				if (symbol.getKey().equals(bookmark)) {
					result.add(symbol);
				}
			}
		}
		return result.toArray(new Symbol[0]);
	}

	@Override
	public NewsHeader[] getNewsHeaders() {
		waitALittle();
		return newsHeadersList.toArray(new NewsHeader[0]);
	}

	/**
	 * Fails with a NullPointerException for a key that was not generated, since the map then
	 * returns null.
	 */
	@Override
	public NewsHeader[] getNewsHeadersForSymbol(String symbolId) {
		waitALittle();
		return newsHeadersMap.get(symbolId).toArray(new NewsHeader[0]);
	}

	@Override
	public String getNewsText(String newsId) {
		waitALittle();
		return newsTexts.get(newsId);
	}

	@Override
	public Comment[] getComments(Date toDate, int last) {
		waitALittle();
		List<Comment> page = paginate(comments, last);
		return page.toArray(new Comment[page.size()]);
	}	
	
	/**
	 * from and to are not read; the whole thread is copied. An id with no entry in the static map
	 * makes the copy constructor throw a NullPointerException.
	 */
	@Override
	public Comment[] getResponses(Long commentId, int from, int to) {
		waitALittle();
		List<Comment> comArray = childCommentsMap.get(commentId); 
		List<Comment> page = new ArrayList<Comment>(comArray);
		return page.toArray(new Comment[page.size()]);
	}	
	@Override
	public Comment[] getUserComments(String userId, Date toDate, int last) {
		waitALittle();
		List<Comment> page = paginate(comments, last);
		return page.toArray(new Comment[page.size()]);
	}

	/**
	 * Answers at once without the delay; any position outside 0..99 throws
	 * IndexOutOfBoundsException.
	 */
	public Comment getComment(int position) {
		return this.comments.get(position);
	}
	
	/**
	 * The local list shadows the field, so only this symbol's comments are paged; an unknown key
	 * gives null and paginate then throws.
	 */
	@Override
	public Comment[] getSymbolComments(String symbolId, Date date, int last) {
		waitALittle();
		List<Comment> comments;
		comments = commentsMap.get(symbolId);
		
		List<Comment> page = paginate(comments, last);
		return page.toArray(new Comment[page.size()]);
	}

	@Override
	public Symbol getSymbol(String symbolId) {
		waitALittle();
		return symbols.get(0);
	}

	// Returns up to 10 items from "last"; a trailing null marks the end of the list
	private <T> List<T> paginate(List<T> list, int last) {
		// Example: with 25 items and last = 20, to = min(30, 25) = 25, giving 5 items plus the
		// null marker. With last = 0, to is 10 and no marker is added. An empty list gives just
		// [null]. A last greater than the size makes subList throw.
		int size = list.size();
		int to = Math.min(last + 10, size); 
		List<T> sub = list.subList(last, to);
		if (to >= size) { 
			// The copy is needed because subList is a view, and adding the marker to it would
			// insert a null into the source list.
			List<T> copy = new ArrayList<T>(sub);
			copy.add(null);
			sub = copy;
		}
		return sub;
	}

	/**
	 * No delay here. diagramType must be 0, 1 or 2; any other value throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public Integer[] getDiagramData(String symbolId, int diagramType) {
		return diagrams.get(diagramType);
	}

	@Override
	public SymbolInfo[] getSymbolInfo(String symbolId) {
		waitALittle();
		// Between 10 and 19 rows are built.
		int length = (int) (Math.random() * 10.0) + 10;
		SymbolInfo[] info;
		info = new SymbolInfo[length];

		int lastMenu = 0;
		for (int i = 0; i < length; i++) {
			String label = DummyServiceUtil
					.generateRandomString((int) (Math.random() * 15.0) + 4);
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// The row type is 0 for a header with an empty value, 1 for a text value and 2 for a
			// number. The first row is always a header. A later header needs more than three rows
			// since the last one, must not be the final row, and passes a 30% draw.
			if ((i < length - 1 && Math.random() < 0.3 && lastMenu > 3) ||
					(i == 0)) {
				info[i] = new SymbolInfoImpl(label, "", 0);
				lastMenu = 0;
			} else if (Math.random() < 0.6) {
				String value = DummyServiceUtil
						.generateRandomString((int) (Math.random() * 5) + 5);
				info[i] = new SymbolInfoImpl(label, value, 1);
				lastMenu++;
			} else if (Math.random() < 0.8) {
				// The value lies in [-10, 10) and is printed with two decimals, so 3.14159 becomes
				// "3.14".
				String value = decimalFormat.format(Math.random() * 20.0 - 10.0);
				info[i] = new SymbolInfoImpl(label, value, 2);
				lastMenu++;
			} else {
				// The cast truncates toward zero, so values from -10.0 up to 10.0 become -9..9,
				// with 0 the most likely.
				String value = String.valueOf((int) (Math.random() * 20.0 - 10.0));
				info[i] = new SymbolInfoImpl(label, value, 2);
				lastMenu++;
			}

		}

		return info;
	}

	@Override
	public String getNewVersionUrl(Integer versionCode) {
		waitALittle();
		return "";
	}

	/**
	 * The two flags are ignored; the first page of the symbol search is returned.
	 */
	@Override
	public Object[] search(String searchTerm, Boolean topicOnly, Boolean userOnly) {
		return searchForSymbol(searchTerm, 0);
	}

	@Override
	public Symbol[] searchForSymbol(String searchTerm, int last) {
		
		Symbol[] symbols;

		// Null or empty terms give an empty array without the end-of-list null marker.
		if (searchTerm == null || searchTerm.length() == 0) {
			symbols = new Symbol[0];
		} else {
			// Trimming happens after the empty check, so a term of only spaces becomes "" and then
			// matches every symbol name. Locale.ENGLISH keeps the case mapping independent of the
			// device language.
			String s = searchTerm.trim().toLowerCase(Locale.ENGLISH);
			List<Symbol> result = new ArrayList<Symbol>();

			for (Symbol symbol : this.symbols) {
				if (symbol.getName().toLowerCase(Locale.ENGLISH).contains(s)) {
					result.add(symbol);
				}
			}
			
			System.out.println("SEARCH RESULT SIZE: " + result.size());
			// The paged result can end with a null marker, which the array keeps.
			List<Symbol> page = paginate(result, last);
			symbols = page.toArray(new Symbol[0]);
		}

		return symbols;
	}

	/**
	 * Fixed values, returned at once without the delay.
	 */
	@Override
	public MarketInfo getMarketInfo() {
		
		return new MarketInfoImpl("S", "P", "123,456", "123",
				"1,234,567,890", "1393/01/01", "445566", "887766", "444444");
	}

	@Override
	public Symbol[] getBestSymbol() {
		
		waitALittle();
		ArrayList<SymbolImpl> result = new ArrayList<SymbolImpl>(symbols);
		// o2 is compared with o1, so the order is descending by last price change: best first.
		Collections.sort(result, new Comparator<SymbolImpl>() {
			@Override
			public int compare(SymbolImpl o1, SymbolImpl o2) {
				return Double.compare(o2.getLastPriceChange(), o1.getLastPriceChange());
			}
		});
		return result.toArray(new Symbol[0]);
	}

	@Override
	public Symbol[] getWorseSymbol() {
		
		waitALittle();
		ArrayList<SymbolImpl> result = new ArrayList<SymbolImpl>(symbols);
		// Ascending by last price change: worst first.
		Collections.sort(result, new Comparator<SymbolImpl>() {
			@Override
			public int compare(SymbolImpl o1, SymbolImpl o2) {
				return Double.compare(o1.getLastPriceChange(), o2.getLastPriceChange());
			}
		});
		return result.toArray(new Symbol[0]);	}

	/**
	 * Kept per instance; login sets it for any username and password, and logout clears it.
	 */
	private boolean signedIn = false;
	@Override
	public String login(String username, String password) {
		signedIn = true;
		return "success";
	}
	
	@Override
	public Boolean isSignedIn() {
		return signedIn;
	}
	
	@Override
	public void logout() {
		signedIn = false;
	}

	@Override
	public String addComment(String comment, String attachment, int sentiment,
			long parentId) throws PrincipalException {
		return null;
	}

	@Override
	public UserInfo getUserInfo(Long userId) {
		return new UserInfoImpl(1L,"firstName","lastName","fullName","screenName", "100","1392-01-01");
	}
	
	private void waitALittle() {
		try {
			// The delay lies between 1000 and 1999 ms.
			int delay = (int) (Math.random() * 1000.0) + 1000;
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			// An interruption ends the wait early; the trace is printed and the caller continues
			// as if the wait had finished.
			e.printStackTrace();
		}
	}

}
