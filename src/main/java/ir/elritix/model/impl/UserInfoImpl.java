/*
 * The methods only read, but the fields are package-private, so other classes in
 * ir.elritix.model.impl can read and change them directly.
 */
package ir.elritix.model.impl;

import ir.elritix.model.UserInfo;

public class UserInfoImpl implements UserInfo{

    Long userId;
    String firstName;
    String lastName;
    String fullName;
    String screenName;
    String point;
    String createDate;

    /**
     * Takes seven positional arguments, six of them Strings; fullName is stored as passed and is
     * not built from the first and last names.
     */
    public UserInfoImpl(Long userId, String firstName, String lastName, String fullName,
                        String screenName, String point, String createDate) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.fullName = fullName;
        this.screenName = screenName;
        this.point = point;
        this.createDate = createDate;
    }

    @Override
    public Long getUserId() {
        return userId;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public String getPoint() {
        return point;
    }

    @Override
    public String getCreateDate() {
        return createDate;
    }
}
