// Stand-in for the repository server's commentary service; the real server cannot be had here.
package stubserver;

import com.sap.businessobjects.commentary.common.CommentQualifier;
import com.sap.businessobjects.commentary.common.ICommentResponse;
import com.sap.businessobjects.commentary.common.ICommentaryService;
import com.sap.businessobjects.commentary.common.SortParam;
import com.sap.businessobjects.commentary.common.internal.AddCommentRequest;
import com.sap.businessobjects.commentary.common.internal.Comment;
import com.sap.businessobjects.commentary.common.internal.DeleteCommentRequest;
import com.sap.businessobjects.commentary.common.internal.ErrorResponse;
import com.sap.businessobjects.commentary.common.internal.GetCommentRequest;
import com.sap.businessobjects.commentary.common.internal.GetCommentSuccessResponse;
import com.sap.businessobjects.commentary.common.internal.ModifyCommentRequest;
import com.sap.businessobjects.commentary.common.internal.SuccessResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory commentary service, one per server, shared by its sessions.
 * <ul>
 * <li>add: stores a copy under a new id (1, 2, ...); creation and last-modified times are now
 * (epoch milliseconds, UTC; each stamp later than the one before); the request's id and times
 * are ignored.</li>
 * <li>get: the stored comments whose fields equal every set field of the request's comment
 * (string not null, id or time above 0; hidden is not a filter), in id order, then sorted by the
 * sort params in list order (stable), then cut to the first n by a TOP "n" qualifier. The list
 * holds copies.</li>
 * <li>modify: copies the non-null string fields and hidden onto the stored comment with the same id,
 * then sets its last-modified time to now.</li>
 * <li>delete: removes the stored comment with the same id.</li>
 * </ul>
 * An unknown id answers an ErrorResponse (status 404, error code {@link #ERR_COMMENT_NOT_FOUND}).
 */
public class CommentaryService implements ICommentaryService {

	public static final int STATUS_NOT_FOUND = 404;
	public static final String ERR_COMMENT_NOT_FOUND = "COMMENT_NOT_FOUND";

	private final Map<Integer, Comment> _comments = new LinkedHashMap<Integer, Comment>();
	private int _lastId = 0;
	private long _lastStamp = 0;

	public CommentaryService() {
	}

	public synchronized ICommentResponse addComment(AddCommentRequest request) {
		Comment comment = copy(request.getComment());
		long now = now();

		comment.commentID = ++_lastId;
		comment.creationTimeStamp = now;
		comment.lastModifiedTimestamp = now;
		_comments.put(comment.commentID, comment);

		return new SuccessResponse();
	}

	public synchronized ICommentResponse getComment(GetCommentRequest request) {
		Comment filter = request.getComment();
		List<Comment> found = new ArrayList<Comment>();

		for (Comment comment : _comments.values()) {
			if (matches(filter, comment))
				found.add(copy(comment));
		}

		if (!request.sortParams.isEmpty())
			Collections.sort(found, comparator(request.sortParams));

		for (CommentQualifier qualifier : request.qualifiers) {
			if (qualifier.getAttribute() == CommentQualifier.CommentQualifierAttribute.COMMENTQUALIFIERATTRIBUTE_TOP) {
				int top = Integer.parseInt(qualifier.getValue().trim());
				if (top < found.size())
					found = new ArrayList<Comment>(found.subList(0, Math.max(top, 0)));
			}
		}

		GetCommentSuccessResponse response = new GetCommentSuccessResponse();
		response.listOfComments.addAll(found);
		return response;
	}

	public synchronized ICommentResponse modifyComment(ModifyCommentRequest request) {
		Comment changes = request.getComment();
		Comment comment = _comments.get(changes.commentID);

		if (comment == null)
			return notFound(changes.commentID);

		if (changes.sourceCUID != null) comment.sourceCUID = changes.sourceCUID;
		if (changes.text != null) comment.text = changes.text;
		if (changes.ownerCUID != null) comment.ownerCUID = changes.ownerCUID;
		if (changes.userName != null) comment.userName = changes.userName;
		if (changes.appName != null) comment.appName = changes.appName;
		if (changes.appContext != null) comment.appContext = changes.appContext;
		if (changes.appDatapath != null) comment.appDatapath = changes.appDatapath;
		if (changes.contextCommon != null) comment.contextCommon = changes.contextCommon;
		if (changes.lastModifiedUserCuid != null) comment.lastModifiedUserCuid = changes.lastModifiedUserCuid;
		if (changes.lastModifiedUserName != null) comment.lastModifiedUserName = changes.lastModifiedUserName;
		if (changes.logicalReportId != null) comment.logicalReportId = changes.logicalReportId;
		if (changes.optionKey1 != null) comment.optionKey1 = changes.optionKey1;
		if (changes.optionKey2 != null) comment.optionKey2 = changes.optionKey2;
		if (changes.optionKey3 != null) comment.optionKey3 = changes.optionKey3;
		if (changes.optionKey4 != null) comment.optionKey4 = changes.optionKey4;
		comment.hidden = changes.hidden;
		comment.lastModifiedTimestamp = now();

		return new SuccessResponse();
	}

	public synchronized ICommentResponse deleteComment(DeleteCommentRequest request) {
		int id = request.getComment().commentID;

		if (_comments.remove(id) == null)
			return notFound(id);

		return new SuccessResponse();
	}

	/**
	 * The current time, made later than every stamp given before, so that stamps order the changes.
	 */
	private long now() {
		long now = System.currentTimeMillis();

		if (now <= _lastStamp)
			now = _lastStamp + 1;
		_lastStamp = now;
		return now;
	}

	private static ErrorResponse notFound(int id) {
		return new ErrorResponse(STATUS_NOT_FOUND, ERR_COMMENT_NOT_FOUND, "No comment with id " + id);
	}

	private static boolean matches(Comment filter, Comment comment) {
		return (filter.commentID <= 0 || filter.commentID == comment.commentID)
			&& (filter.creationTimeStamp <= 0 || filter.creationTimeStamp == comment.creationTimeStamp)
			&& (filter.lastModifiedTimestamp <= 0 || filter.lastModifiedTimestamp == comment.lastModifiedTimestamp)
			&& matches(filter.sourceCUID, comment.sourceCUID)
			&& matches(filter.text, comment.text)
			&& matches(filter.ownerCUID, comment.ownerCUID)
			&& matches(filter.userName, comment.userName)
			&& matches(filter.appName, comment.appName)
			&& matches(filter.appContext, comment.appContext)
			&& matches(filter.appDatapath, comment.appDatapath)
			&& matches(filter.contextCommon, comment.contextCommon)
			&& matches(filter.lastModifiedUserCuid, comment.lastModifiedUserCuid)
			&& matches(filter.lastModifiedUserName, comment.lastModifiedUserName)
			&& matches(filter.logicalReportId, comment.logicalReportId)
			&& matches(filter.optionKey1, comment.optionKey1)
			&& matches(filter.optionKey2, comment.optionKey2)
			&& matches(filter.optionKey3, comment.optionKey3)
			&& matches(filter.optionKey4, comment.optionKey4);
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.equals(value);
	}

	private static Comparator<Comment> comparator(final List<SortParam> sortParams) {
		return new Comparator<Comment>() {
			public int compare(Comment a, Comment b) {
				for (SortParam param : sortParams) {
					int result = (param.getSortAttribute() == SortParam.SortAttribute.SORTATTRIBUTE_CREATIONTIME)
						? Long.compare(a.creationTimeStamp, b.creationTimeStamp)
						: Long.compare(a.lastModifiedTimestamp, b.lastModifiedTimestamp);
					if (param.getSortOrder() == SortParam.SortOrder.SORTORDER_DESCENDING)
						result = -result;
					if (result != 0)
						return result;
				}
				return 0;
			}
		};
	}

	private static Comment copy(Comment source) {
		Comment comment = new Comment();

		comment.commentID = source.commentID;
		comment.creationTimeStamp = source.creationTimeStamp;
		comment.lastModifiedTimestamp = source.lastModifiedTimestamp;
		comment.hidden = source.hidden;
		comment.sourceCUID = source.sourceCUID;
		comment.text = source.text;
		comment.ownerCUID = source.ownerCUID;
		comment.userName = source.userName;
		comment.appName = source.appName;
		comment.appContext = source.appContext;
		comment.appDatapath = source.appDatapath;
		comment.contextCommon = source.contextCommon;
		comment.lastModifiedUserCuid = source.lastModifiedUserCuid;
		comment.lastModifiedUserName = source.lastModifiedUserName;
		comment.logicalReportId = source.logicalReportId;
		comment.optionKey1 = source.optionKey1;
		comment.optionKey2 = source.optionKey2;
		comment.optionKey3 = source.optionKey3;
		comment.optionKey4 = source.optionKey4;
		return comment;
	}
}
