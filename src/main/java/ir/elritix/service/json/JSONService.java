/*
 * Forwards each Service operation to a remote JSON endpoint through one shared JSONClient, naming
 * the remote method by string and passing the caller's arguments in order. Each call names the
 * concrete model class (for example SymbolImpl[] or CommentImpl[]) that the reply is decoded into.
 * PrincipalException is caught inside every method, so failures surface as a null result, except
 * in searchForSymbol, which returns an empty array. login and logout are the only methods that
 * change state: they set the client's session id and the local signed-in flag that isSignedIn
 * reports.
 */
package ir.elritix.service.json;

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

import java.util.Date;

public class JSONService implements Service {

    /**
     * Reflects only what login and logout last did here; nothing checks it against the server, and
     * a later failed request does not reset it.
     */
    private boolean signedIn = false;
    /**
     * Built once from the constructor url; every request and the session id go through this single
     * client.
     */
    private JSONClient client;

    public JSONService(String url) {
        client = new JSONClient(url);
    }

    @Override
    public Symbol[] getMostTrendingSymbols() {
        // Starts as null so that a caught PrincipalException leaves null as the return value;
        // callers must treat null as "no data" rather than as an empty list.
        Symbol[] result = null;
        try {
            // Asking for SymbolImpl[] gives concrete objects, and Java array covariance lets that
            // array be returned as Symbol[] without copying.
            result = client.sendRequest(SymbolImpl[].class, "getMostTrendingSymbols");
        } catch (PrincipalException ignored) {
        }
        return result;
    }


    @Override
    public Symbol[] getWatchListSymbols(String ids) {
        Symbol[] result = null;
        try {
            result = client.sendRequest(SymbolImpl[].class, "getWatchListSymbols", ids);
        } catch (PrincipalException ignored) {
        }
        return result;
    }

    @Override
    public NewsHeader[] getNewsHeaders() {
        NewsHeader[] result = null;
        try {
            result = client.sendRequest(NewsHeaderImpl[].class, "getNewsHeaders");
        } catch (PrincipalException ignored) {
        }
        return result;
    }

    @Override
    public NewsHeader[] getNewsHeadersForSymbol(String symbolId) {
        NewsHeader[] result = null;
        try {
            result = client.sendRequest(NewsHeaderImpl[].class, "getNewsHeadersForSymbol", symbolId);
        } catch (PrincipalException ignored) {
        }
        return result;
    }


    @Override
    public String getNewsText(String newsId) {
        String result = null;
        try {
            result = client.sendRequest(String.class, "getNewsText", newsId);
        } catch (PrincipalException ignored) {
        }
        return result;
    }

    @Override
    public Comment[] getSymbolComments(String symbolId, Date before, int count) {
        Comment[] result = null;
        try {
            // The date and count are sent after the symbol id in this order, so the remote method
            // must expect its arguments in the same positions.
            result = client.sendRequest(CommentImpl[].class, "getSymbolComments", symbolId, before, count);
        } catch (PrincipalException ignored) {
        }
        return result;
    }


    @Override
    public Symbol getSymbol(String symbolId) {
        Symbol result = null;
        try {
            result = client.sendRequest(SymbolImpl.class, "getSymbol", symbolId);
        } catch (PrincipalException ignored) {
        }
        return result;
    }

    @Override
    public Integer[] getDiagramData(String id, int period) {
        Integer[] result = null;
        try {
            result = client.sendRequest(Integer[].class, "getDiagramData", id, period);
        } catch (PrincipalException ignored) {
        }
        return result;
    }

    @Override
    public Comment[] getComments(Date before, int count) {
        Comment[] result = null;
            try {
                result = client.sendRequest(CommentImpl[].class, "getComments", before, count);
            } catch (PrincipalException ignored) {}
            return result;
    }

	@Override
	public Comment[] getResponses(Long id, int start, int count) {
        Comment[] result = null;
        try {
            // Pages by a numeric start offset and count, unlike getComments and getUserComments,
            // which page by a date.
            result = client.sendRequest(CommentImpl[].class, "getResponses", id, start, count);
        } catch (PrincipalException ignored) {}
		return result;
	}

	@Override
	public Comment[] getUserComments(String id, Date before, int count) {
		Comment[] result = null;
        try {
            result = client.sendRequest(CommentImpl[].class,
					"getUserComments",
					id, before, count);
        } catch (PrincipalException ignored) {}
        return result;
	}

	@Override
	public SymbolInfo[] getSymbolInfo(String id) {
		SymbolInfo[] result = null;
		try {
			result = client.sendRequest(SymbolInfoImpl[].class, "getSymbolInfo", id);
		} catch (PrincipalException ignored) {}
		return result;
	}

    @Override
    public String getNewVersionUrl(Integer versionCode) {
        String result = null;
        try {
            result = client.sendRequest(String.class, "getNewVersionUrl", versionCode);
        } catch (PrincipalException ignored) {}
        return result;
    }

    @Override
	public Object[] search(String pattern, Boolean checkForTopics, Boolean checkForUsers) {
		Object[] result = null;
		try {
			// Decoded as plain Object[], so the element types depend on the client's decoding and
			// callers must inspect each element.
			result = client.sendRequest(Object[].class, "search", pattern, checkForTopics, checkForUsers);
		} catch (PrincipalException ignored) {}
		return result;
	}

	@Override
	public Symbol[] searchForSymbol(String query, int limit) {
        // Unlike the other methods, this one starts from an empty array, so a failed request
        // returns zero symbols and the exception's stack trace is printed.
        SymbolImpl[] response = new SymbolImpl[0];
        try {
            response = client.sendRequest(SymbolImpl[].class, "searchForSymbol", query, limit);
        }catch (PrincipalException e){
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public MarketInfo getMarketInfo() {
        MarketInfo result = null;
        try {
            result = client.sendRequest(MarketInfoImpl.class, "getMarketInfo");
        } catch (PrincipalException e) {
        }
        return result;
    }

    @Override
    public Symbol[] getBestSymbol() {
        Symbol[] result = null;
        try {
            result = client.sendRequest(SymbolImpl[].class, "getBestSymbol");
        } catch (PrincipalException e) {
        }
        return result;
    }

    @Override
    public Symbol[] getWorseSymbol() {
        Symbol[] result = null;
        try {
            result = client.sendRequest(SymbolImpl[].class, "getWorseSymbol");
        } catch (PrincipalException e) {
        }
        return result;
    }

    @Override
    public String login(String username, String password) {
        String result = null;
        try {
            // The reply is a session id, and an empty string means the credentials were rejected.
            result = client.sendRequest(String.class, "login", username, password);
            if (!result.equals("")){
                // The id is kept only in the client; result is then overwritten, so callers see
                // "success" or "failed", never the id itself.
                client.setSessionId(result);
                signedIn = true;
                result = "success";
            }else {
                // A rejected login clears any session id left from an earlier sign-in.
                client.setSessionId("");
                signedIn = false;
                result = "failed";
            }
        } catch (PrincipalException ignored) {
            // On an exception the method returns null and clears the flag, but the client's
            // session id is left unchanged.
            signedIn = false;
        }
       return result;
    }

    @Override
    public String addComment(String text, String imageStr, int status, long refId) throws PrincipalException {
        String result = null;
        try {
            result = client.sendRequest(String.class, "addComment", text, imageStr, status, refId);
        } catch (PrincipalException e) {}
        return result;
    }

    @Override
    public UserInfo getUserInfo(Long id) {
        UserInfo result = null;
        try {
            result = client.sendRequest(UserInfoImpl.class, "getUserInfo", id);
        } catch (PrincipalException e) {}
        return result;
    }

    @Override
    public Boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void logout() {
        // Logout is local only: no request is sent. The session id becomes null here, whereas a
        // rejected login sets it to an empty string.
        signedIn = false;
        client.setSessionId(null);
    }

}
