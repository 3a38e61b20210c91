/*
 * Plain value holder behind the Comment interface. The full constructor fills every field, while
 * the no-arg constructor leaves each object field null and both flags false. Nested replies are
 * held as a Comment array, and Comment is Serializable, so a reply tree serializes together with
 * its root.
 */
package ir.elritix.model.impl;

import ir.elritix.model.Comment;

import java.util.Date;

public class CommentImpl implements Comment {
    private Long commentId;
    private Long userId;
    private String username;
    private String userIconUrl;
    private String text;
    private String sentiment;
    private Date date;
    private String imageUrl;
    /**
     * Boxed, so the no-arg constructor leaves it null; the full constructor takes an int and
     * autoboxes it, so it is never null on that path.
     */
    private Integer childCount;
    private Comment[] responses;
    private boolean isMine;
    private boolean isStatus;

    public CommentImpl() {
    }

    public CommentImpl(Long commentId, Long userId, String username,
                       String userIconUrl, String text, String sentiment,
                       Date date, String imageUrl, int childCount,
                       Comment[] responses, boolean isMine, boolean isStatus) {
        this.commentId = commentId;
        this.userId = userId;
        this.username = username;
        this.userIconUrl = userIconUrl;
        this.text = text;
        this.sentiment = sentiment;
        this.date = date;
        this.imageUrl = imageUrl;
        this.childCount = childCount;
        // The array and the Date are stored by reference, so later changes the caller makes to
        // them show through the getters.
        this.responses = responses;
        this.isMine = isMine;
        this.isStatus = isStatus;
    }

    @Override
    public Long getCommentId() {
        return commentId;
    }

    @Override
    public Long getUserId() {
        return userId;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getUserIconUrl() {
        return userIconUrl;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getSentiment() {
        return sentiment;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Comment[] getResponses() {
        return responses;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Integer getChildCount() {
        return childCount;
    }
}
