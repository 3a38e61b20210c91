package ir.elritix.service;

import ir.elritix.model.Comment;
import ir.elritix.model.MarketInfo;
import ir.elritix.model.NewsHeader;
import ir.elritix.model.Symbol;
import ir.elritix.model.SymbolInfo;
import ir.elritix.model.UserInfo;

import java.util.Date;

/**
 * Interface, declare methods implemented by a connecting object.
 */
public interface Service {
	
	public Symbol[] searchForSymbol(String query, int limit);
	
    /**
     * Returns user info.
     * @param userId user identifier
     * @return a {@link UserInfo} of the user.
     */
    UserInfo getUserInfo(Long userId);

    /**
     * Returns symbol information and latest price.
     * @param symbolKey symbol identifier
     * @return a {@link Symbol} object.
     */
    Symbol getSymbol(String symbolKey);

    /**
     * Returns current market info.
     * @return a {@link ir.elritix.model.MarketInfo} object.
     */
    MarketInfo getMarketInfo();

    /**
     * Returns comments on a symbol.
     * @param symbolKey symbol identifier
     * @param beforeDate date limit of returning comments.
     * @param count max count of comments to be returned.
     */
    Comment[] getSymbolComments(String symbolKey, Date beforeDate, int count);

    /**
     * Returns comments of a user.
     * @param userId user identifier
     * @param beforeDate date limit of returning comments.
     * @param count max count of comments to be returned.
     */
    Comment[] getUserComments(String userId, Date beforeDate, int count);

    /**
     * Returns all comments.
     * @param beforeDate date limit of returning comments.
     * @param count max count of comments to be returned.
     */
    Comment[] getComments(Date beforeDate, int count);

    /**
     * Returns replies on a comment.
     * @param parentId id of parent comment.
     * @param afterId position to continue from.
     * @param count max count of comments to be returned.
     */
    Comment[] getResponses(Long parentId, int afterId, int count);

    /**
     * Returns watchlist symbols of user.
     * @param watchListId watchlist identifier
     * @return list of {@link Symbol}s that exists in watchlist.
     */
    Symbol[] getWatchListSymbols(String watchListId);

    /**
     * Returns price history of a symbol.
     * @param symbolKey symbol identifier
     * @param period history period
     * @return price history data.
     */
    Integer[] getDiagramData(String symbolKey, int period);

    /**
     * Returns information entries of a symbol.
     * @param symbolKey symbol identifier
     * @return list of {@link ir.elritix.model.SymbolInfo}s.
     */
    SymbolInfo[] getSymbolInfo(String symbolKey);

    /**
     * Returns news headers for a symbol.
     * @param symbolKey symbol identifier
     * @return a list of news header, News text can be fetched with news key using
     *          {@link #getNewsText(String)}
     */
    NewsHeader[] getNewsHeadersForSymbol(String symbolKey);

    /**
     * Returns all news headers.
     * @return a list of news header, News text can be fetched with news key using
     *          {@link #getNewsText(String)}
     */
    NewsHeader[] getNewsHeaders();
    
    /**
     * Returns most trending symbols.
     * @return trending symbol list
     */
    public Symbol[] getMostTrendingSymbols();

    /**
     * Returns worst symbols
     * @return worst symbols
     */
    public Symbol[] getWorseSymbol();

    public Symbol[] getBestSymbol();
    
    /**
     * Get text of a news.
     * @param key news identifier
     * @return news text.
     */
    String getNewsText(String key);

    /**
     * Log in to exchange server.
     * @param uname user name
     * @param pass password
     * @return login token
     */
    String login(String uname, String pass);

    /**
     * Log out from exchange server.
     */
    void logout();

    /**
     * Is we logged in?
     */
    Boolean isSignedIn();

    /**
     * Add the comment or reply.
     * @param text Comment text.
     * @param symbol Symbol to be tagged/commented on.
     * @param type Comment type.
     * @param xPrice Comment price value.
     * @return Comment id.
     * @throws PrincipalException If principal is not valid.
     */
    String addComment(String text, String symbol, int type, long xPrice) throws PrincipalException;

    /**
     * Searches specified query text and return searched results.
     * @param query Query text.
     * @param fromSymbols symbol search flag
     * @param fromUsers user search flag
     * @return array of found symbol/users
     */
    Object[] search(String query, Boolean fromSymbols, Boolean fromUsers);

    /**
     * Return the new version's download link. Using in update checking
     * @param currentVersion current app version code
     * @return version URL.
     */
    String getNewVersionUrl(Integer currentVersion);
}
