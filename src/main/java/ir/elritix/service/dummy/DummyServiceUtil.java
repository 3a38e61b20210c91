package ir.elritix.service.dummy;

import android.text.format.DateUtils;

import ir.elritix.model.Comment;
import ir.elritix.model.impl.CommentImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Random data for DummyService.
 */
public class DummyServiceUtil {

    private static final String LETTERS = "ابپتثجچحخدذرزژسشصضطظعغفقکگلمنوهی";
    private static final Random random = new Random();

    public static String generateRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return builder.toString();
    }

    /**
     * Two to six lines of 20 to 79 letters, separated by "\n".
     */
    public static String generateRandomText() {
        int lines = 2 + random.nextInt(5);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            if (i > 0)
                builder.append('\n');
            builder.append(generateRandomString(20 + random.nextInt(60)));
        }
        return builder.toString();
    }

    /**
     * A price from 1000 to 10000 with two decimals.
     */
    public static double generateRandomPrice() {
        return Math.round((1000 + random.nextDouble() * 9000) * 100) / 100.0;
    }

    /**
     * A change from -10 to 10 with two decimals.
     */
    public static double generateRandomPriceChange() {
        return Math.round((random.nextDouble() * 20 - 10) * 100) / 100.0;
    }

    /**
     * A random walk of count prices; each step moves 20 to 99 up or down.
     */
    public static Integer[] generateRandomDiagramData(int count) {
        Integer[] data = new Integer[count];
        int price = 1000 + random.nextInt(4000);
        for (int i = 0; i < count; i++) {
            data[i] = price;
            int step = 20 + random.nextInt(80);
            price += random.nextBoolean() ? step : -step;
        }
        return data;
    }

    /**
     * A comment with a sentiment of "-1", "0" or "1". With withResponses, up to four replies are
     * made and registered in DummyService.childCommentsMap under the comment's id.
     */
    public static CommentImpl generateRandomComment(long id, String symbolId, long millis,
                                                    boolean withResponses, boolean isMine, boolean isStatus) {
        Comment[] responses = new Comment[0];
        if (withResponses) {
            List<Comment> children = new ArrayList<Comment>();
            int count = random.nextInt(5);
            for (int i = 0; i < count; i++) {
                // Replies are newer than the comment and get ids apart from the comments' ids.
                children.add(generateRandomComment(id * 1000 + i, symbolId,
                        millis + (i + 1) * DateUtils.MINUTE_IN_MILLIS, false, false, false));
            }
            DummyService.childCommentsMap.put(id, children);
            responses = children.toArray(responses);
        }
        long userId = 1 + random.nextInt(5);
        return new CommentImpl(id, userId, generateRandomString(6), null,
                generateRandomString(20 + random.nextInt(120)), String.valueOf(random.nextInt(3) - 1),
                new Date(millis), null, responses.length, responses, isMine, isStatus);
    }
}
