/*
 * Stores and reads articles and each user's relation to them across several tables: picks
 * (article_pick), flags (article_sign) and device keep-or-delete records (article_collect).
 * Queries are built by joining shared SQL fragments, and most take their named parameters from the
 * getters of an Example or VO object, so those objects must expose every name a fragment uses,
 * such as username, partnerId, count and offset. Picking queues an article for download, and
 * fetching its details marks it downloaded. A collect record then drops it from the unread list.
 * Flagging also raises the article's score and calls MyWallService.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.ArticleCollectDTO;
import com.mycompany.iread.bean.ArticlePickedDTO;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.CollectArticle;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Service;

/**
 * 文章服务: 发布、浏览、挑选(p)、插旗、下载、在设备上保留或删除(c).
 */
@Service
public class ArticleService {

	/** 文章全部信息, 加作者头像和等级 */
	private static final String FULL_INFO = "SELECT a.*, u.icon AS author_icon, u.rank AS author_rank";

	/**
	 * The LEFT JOIN keeps articles whose author has no user row; author_icon and author_rank then
	 * come back null.
	 */
	private static final String FROM_ARTICLE = " FROM article a LEFT JOIN users u ON u.username = a.author";

	/**
	 * Ends inside a WHERE clause, so whatever is appended must start with AND or ORDER BY; the
	 * alias p is what CONTRIBUTION_NO and NOT_COLLECTED refer to.
	 */
	private static final String FROM_PICK = " FROM article_pick p JOIN article a ON a.id = p.article"
			+ " LEFT JOIN users u ON u.username = a.author WHERE p.username = :username";

	/**
	 * Hides disabled articles, and shows partner-less articles to everyone but partner articles
	 * only when partnerId matches.
	 */
	private static final String CIRCLE_ARTICLES = " WHERE a.circle = :circle AND a.disabled = FALSE"
			+ " AND (a.partner IS NULL OR a.partner = :partnerId)";

	/** 用户是第几个挑选该文章的人 */
	static final String CONTRIBUTION_NO = ", (SELECT COUNT(*) FROM article_pick f WHERE f.article = p.article AND f.id <= p.id) AS contribution_no";

	/**
	 * Unread means picked, with no keep-or-delete record yet for the same user and article.
	 */
	private static final String NOT_COLLECTED = " AND NOT EXISTS (SELECT 1 FROM article_collect c WHERE c.username = p.username AND c.article = p.article)";

	private static final String PAGE = " LIMIT :count OFFSET :offset";

	/**
	 * article_pick is LEFT JOINed so a collected article with no pick row still appears; its
	 * contribution_no is then 0, because p.article is null and the subquery matches nothing.
	 */
	private static final String FROM_COLLECT = " FROM article_collect c JOIN article a ON a.id = c.article"
			+ " LEFT JOIN users u ON u.username = a.author"
			+ " LEFT JOIN article_pick p ON p.username = c.username AND p.article = c.article"
			+ " WHERE c.username = :username AND c.type = :type";

	/** 只记录存在的且未挑选过的文章 */
	private static final String PICK = "INSERT INTO article_pick (username, article, circle, pick_time)"
			+ " SELECT :username, id, :circle, CURRENT_TIMESTAMP FROM article WHERE id = :article"
			+ " AND NOT EXISTS (SELECT 1 FROM article_pick WHERE username = :username AND article = :article)";

	@Autowired
	private NamedParameterJdbcTemplate jdbcTemplate;

	@Autowired
	private MyWallService myWallService;

	private final BeanPropertyRowMapper<Article> articleMapper = new BeanPropertyRowMapper<Article>(Article.class);

	private final BeanPropertyRowMapper<CollectArticle> collectMapper = new BeanPropertyRowMapper<CollectArticle>(CollectArticle.class);

	/** 按热度(插旗数加评论数) */
	public List<Article> queryArticlesByFire(Article.Example example) {
		return queryCircleArticles(example, "a.score + a.comment_count DESC, a.id DESC");
	}

	/** 按插旗数 */
	public List<Article> queryArticlesByScore(Article.Example example) {
		return queryCircleArticles(example, "a.score DESC, a.id DESC");
	}

	/** 按发布时间 */
	public List<Article> queryArticlesFullInfoByExample(Article.Example example) {
		return queryCircleArticles(example, "a.created_time DESC, a.id DESC");
	}

	/**
	 * order is spliced into the SQL text rather than bound, and only the fixed literals of the
	 * three callers above reach it; a.id breaks ties so pages do not overlap.
	 */
	private List<Article> queryCircleArticles(Article.Example example, String order) {
		return jdbcTemplate.query(FULL_INFO + FROM_ARTICLE + CIRCLE_ARTICLES + " ORDER BY " + order + PAGE,
				new BeanPropertySqlParameterSource(example), articleMapper);
	}

	public long queryArticleCountByExample(Article.Example example) {
		// Uses the same visibility filter as the lists but no paging, so count and offset are not
		// needed here.
		return count("SELECT COUNT(*) FROM article a" + CIRCLE_ARTICLES, new BeanPropertySqlParameterSource(example));
	}

	public Article queryArticle(long id) {
		// Returns null when no article has this id.
		return DataAccessUtils.singleResult(jdbcTemplate.query(FULL_INFO + FROM_ARTICLE + " WHERE a.id = :id",
				new MapSqlParameterSource("id", id), articleMapper));
	}

	public Article getArticleDetailById(long articleId, long circleId) {
		// Unlike queryArticle, queryForObject throws EmptyResultDataAccessException when the id
		// matches no row.
		return jdbcTemplate.queryForObject(FULL_INFO + FROM_ARTICLE + " WHERE a.id = :id",
				new MapSqlParameterSource("id", articleId), articleMapper);
	}

	public void insertArticle(Article article) {
		// All values come from Article getters; created and modified times are stored as given,
		// not set by the database.
		jdbcTemplate.update("INSERT INTO article (title, body, brief, image, circle, author, author_nickname, partner,"
				+ " created_time, last_modified, disabled) VALUES (:title, :body, :brief, :image, :circle, :author,"
				+ " :authorNickname, :partner, :createdTime, :lastModified, :disabled)", new BeanPropertySqlParameterSource(article));
	}

	/**
	 * 用户挑选的文章, awayFromFirst 为与所在圈子中用户看得到的插旗最多的文章相差的插旗数.
	 */
	public List<Article> queryMyArticles(Article.Example example) {
		// away_from_first is the highest score among visible, enabled articles of the same circle
		// minus this article's score. With a top score of 12 and this article at 9 it is 3, and it
		// is 0 when this article leads. Picks are listed newest first.
		return jdbcTemplate.query(FULL_INFO + ", p.pick_time, (SELECT MAX(m.score) FROM article m WHERE m.circle = a.circle"
				+ " AND m.disabled = FALSE AND (m.partner IS NULL OR m.partner = :partnerId))"
				+ " - a.score AS away_from_first" + FROM_PICK + " ORDER BY p.id DESC" + PAGE,
				new BeanPropertySqlParameterSource(example), articleMapper);
	}

	public long queryMyArticleCountByExample(Article.Example example) {
		return count("SELECT COUNT(*)" + FROM_PICK, new BeanPropertySqlParameterSource(example));
	}

	public boolean isPickedArticle(long article, String username) {
		// True when at least one pick row links this user to the article.
		return count("SELECT COUNT(*) FROM article_pick WHERE article = :article AND username = :username",
				articleUser(article, username)) > 0;
	}

	/**
	 * @return 记录的条数, 文章不存在或已挑选时为0
	 */
	public int pickArticle(long circle, long article, String username) {
		// PICK inserts through a SELECT from article, so a missing article yields no row and the
		// NOT EXISTS guard skips a repeat pick by the same user; both cases return 0.
		return jdbcTemplate.update(PICK, articleUser(article, username).addValue("circle", circle));
	}

	public void batchPickArticle(List<ArticlePickedDTO> list) {
		// Each DTO's getters supply username, article and circle, and the same guards apply item
		// by item, so items already picked are skipped.
		jdbcTemplate.batchUpdate(PICK, SqlParameterSourceUtils.createBatch(list));
	}

	public void removePickArticle(long article, long circle, String username) {
		jdbcTemplate.update("DELETE FROM article_pick WHERE article = :article AND username = :username",
				articleUser(article, username));
	}

	public boolean isSignedArticle(long article, String username) {
		return count("SELECT COUNT(*) FROM article_sign WHERE article = :article AND username = :username",
				articleUser(article, username)) > 0;
	}

	/**
	 * 插旗: 记录并计入文章的分数.
	 */
	public void signArticle(long circle, long article, String username) {
		// One parameter source serves both statements; the UPDATE simply does not use circle.
		MapSqlParameterSource params = articleUser(article, username).addValue("circle", circle);
		jdbcTemplate.update("INSERT INTO article_sign (username, article, circle, sign_time)"
				+ " VALUES (:username, :article, :circle, CURRENT_TIMESTAMP)", params);
		// Nothing in this method checks isSignedArticle, so each successful call adds one to
		// score.
		jdbcTemplate.update("UPDATE article SET score = score + 1 WHERE id = :article", params);
		myWallService.addSign(username, article);
	}

	/**
	 * 挑选了但还没下载到设备的文章(id, title, circle).
	 */
	public List<Article> getBasketArticleCount(String username) {
		// Returns rows rather than a number: the id, title and circle of picks not yet downloaded,
		// oldest pick first.
		return jdbcTemplate.query("SELECT a.id, a.title, a.circle" + FROM_PICK + " AND p.downloaded = FALSE ORDER BY p.id",
				new MapSqlParameterSource("username", username), articleMapper);
	}

	/**
	 * 下载文章: 返回全部信息, 并把它们移出用户的待下载列表.
	 * @param articleIdList 逗号分隔的文章id
	 */
	public List<Article> getArticleDetail(String articleIdList, String username) {
		List<Long> ids = new ArrayList<Long>();
		// "3, 5" yields ids 3 and 5, and split drops trailing empty pieces, so "3,5," also works.
		// An empty string or "3,,5" makes Long.valueOf throw NumberFormatException before any
		// query runs.
		for (String id : articleIdList.split(",")) {
			ids.add(Long.valueOf(id.trim()));
		}
		// NamedParameterJdbcTemplate expands the list into the IN clause, and both statements
		// share it.
		MapSqlParameterSource params = new MapSqlParameterSource("ids", ids).addValue("username", username);
		List<Article> articles = jdbcTemplate.query(FULL_INFO + FROM_ARTICLE + " WHERE a.id IN (:ids) ORDER BY a.id", params, articleMapper);
		// Runs after the read, so every found article is returned even when the user never picked
		// it; only this user's matching picks are flagged.
		jdbcTemplate.update("UPDATE article_pick SET downloaded = TRUE WHERE username = :username AND article IN (:ids)", params);
		return articles;
	}

	/**
	 * 挑选了但既未保留也未删除的文章.
	 */
	public List<Article> queryUnReadArticle(Article.Example example) {
		// contribution_no is the user's position among all pickers of the article: the third pick
		// row by id gives 3.
		return jdbcTemplate.query(FULL_INFO + ", p.pick_time" + CONTRIBUTION_NO + FROM_PICK + NOT_COLLECTED + " ORDER BY p.id DESC" + PAGE,
				new BeanPropertySqlParameterSource(example), articleMapper);
	}

	public long queryUnReadArticleCount(Article.Example example) {
		return count("SELECT COUNT(*)" + FROM_PICK + NOT_COLLECTED, new BeanPropertySqlParameterSource(example));
	}

	/**
	 * 记录设备上保留或删除的文章, 同一篇文章以最后一次为准.
	 * @return 记录的条数
	 */
	public Integer collectArticle(List<ArticleCollectDTO> list) {
		// MERGE with KEY (username, article) updates the row for that pair or inserts one, so the
		// last record sent for an article wins; each DTO must expose user, article, circle and
		// type.
		int[] counts = jdbcTemplate.batchUpdate("MERGE INTO article_collect (username, article, circle, type, collect_time)"
				+ " KEY (username, article) VALUES (:user, :article, :circle, :type, CURRENT_TIMESTAMP)",
				SqlParameterSourceUtils.createBatch(list));
		// Sums the per-item update counts returned by the batch.
		int flags = 0;
		for (int count : counts) {
			flags += count;
		}
		return flags;
	}

	public List<CollectArticle> findCollectArticles(CollectArticle.VO vo) {
		// Kept articles; username, offset and count are copied from the VO into the shared query.
		return queryCollects(vo.getUsername(), CollectArticle.TYPE_KEPT, vo.getOffset(), vo.getCount());
	}

	public long findCollectArticlesCount(CollectArticle.VO vo) {
		return count("SELECT COUNT(*)" + FROM_COLLECT, collectParams(vo.getUsername(), CollectArticle.TYPE_KEPT));
	}

	public List<CollectArticle> queryDeletedArticle(Article.Example example) {
		return queryCollects(example.getUsername(), CollectArticle.TYPE_DELETED, example.getOffset(), example.getCount());
	}

	public long queryDeletedArticleCount(Article.Example example) {
		return count("SELECT COUNT(*)" + FROM_COLLECT, collectParams(example.getUsername(), CollectArticle.TYPE_DELETED));
	}

	private List<CollectArticle> queryCollects(String username, int type, int offset, int count) {
		// Most recent collect first, ties by id; the offset and count arguments are added to the
		// filter parameters for the page.
		return jdbcTemplate.query("SELECT c.article, c.circle, c.collect_time, a.title, a.brief, a.image, a.comment_count,"
				+ " a.score, a.author, a.author_nickname, a.created_time, u.icon AS author_icon, u.rank AS author_rank"
				+ CONTRIBUTION_NO + FROM_COLLECT + " ORDER BY c.collect_time DESC, c.id DESC" + PAGE,
				collectParams(username, type).addValue("offset", offset).addValue("count", count), collectMapper);
	}

	private static MapSqlParameterSource collectParams(String username, int type) {
		return new MapSqlParameterSource("username", username).addValue("type", type);
	}

	private static MapSqlParameterSource articleUser(long article, String username) {
		return new MapSqlParameterSource("article", article).addValue("username", username);
	}

	private long count(String sql, SqlParameterSource params) {
		// Shared by every COUNT(*) query; the Long result is unboxed to long.
		return jdbcTemplate.queryForObject(sql, params, Long.class);
	}
}
