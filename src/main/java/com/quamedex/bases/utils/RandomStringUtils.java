/*
 * Fills a caller-owned builder with random letters or digits and returns its contents; the builder
 * is cleared first, so one builder and Random can be reused across calls.
 */
package com.quamedex.bases.utils;

import java.util.Random;

public abstract class RandomStringUtils {


    /**
     * @param count 生成随机字符串 长度
     * @param mode  -1 大小写字母和数字，0:小写字母，1:大写字母，2:数字
     */
    public static String randomString(StringBuilder RANDOM_string_builder, Random random, int count, int mode) {

        RANDOM_string_builder.setLength(0);
        for (int i = 0; i < count; i++) {

            char ch;
            int mod = mode;
            if (mode == -1) {
                // nextInt(1000) % 3 gives 0 for 334 of the 1000 values and 1 or 2 for 333 each, so
                // lowercase is slightly favoured.
                mod = (random.nextInt(1000)) % 3;
            }

            switch (mod) {
                case 0:
                    // 小写字符
                    ch = (char) (97 + random.nextInt(26));

                    break;
                case 1:
                    // 大写字符
                    ch = (char) (65 + random.nextInt(26));
                    break;
                case 2:
                    // 数字
                    ch = (char) (48 + random.nextInt(10));
                    break;
                default:
                    // A mode outside -1 to 2 skips every position, so the result is empty.
                    continue;
            }
            RANDOM_string_builder.append(ch);
        }
        return RANDOM_string_builder.toString();
    }
}
