package com.mycompany.iread.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 活动奖励计算: 第 num 名的奖励随名次下降, 为奖池除以名次.
 * <ul>
 * <li>金币 = 奖池 / (num * frequency), 保留两位小数; frequency 为每天开奖次数(空或小于1按1), 奖池按次平分.</li>
 * <li>贡献奖奖池 100 金币, 主城 200; 内容奖奖池 50 金币.</li>
 * <li>奖励贡献值 = 100 / num (取整).</li>
 * </ul>
 * 例: 贡献奖, 每天1次, 第3名得 33.33 金币与 33 贡献.
 */
public class ActivityAwardCalculator {

	private static final int CONTRIBUTION_POOL = 100;

	private static final int MAIN_CITY_CONTRIBUTION_POOL = 200;

	private static final int CONTENT_POOL = 50;

	private static final long AWARD_CONTRIBUTION = 100;

	public static BigDecimal getContributionAwardCoin(int num, Integer frequency, boolean mainCity) {
		return coin(mainCity ? MAIN_CITY_CONTRIBUTION_POOL : CONTRIBUTION_POOL, num, frequency);
	}

	public static BigDecimal getContentAwardCoin(int num, Integer frequency) {
		return coin(CONTENT_POOL, num, frequency);
	}

	public static Long getAwardContribution(int num) {
		return AWARD_CONTRIBUTION / num;
	}

	private static BigDecimal coin(int pool, int num, Integer frequency) {
		int times = frequency == null || frequency < 1 ? 1 : frequency;
		return new BigDecimal(pool).divide(new BigDecimal((long) num * times), 2, RoundingMode.HALF_UP);
	}
}
