/*
 * Bridges the proxy's map-like Comment objects and the commentary service. Each of the four
 * comment operations resolves the session from a logon token, fetches the service from that
 * session, converts the incoming comment into the service's own comment type, sends one add, get,
 * modify or delete request, and wraps the reply in a CommentResponse built by getCommentResult.
 * Fetched comments are converted back and appended to the response's result list. Empty attribute
 * strings become null, -1 or false before sending, and timestamps coming back are shifted from UTC
 * to the session's local time through Query. Failures inside each request are rewrapped as
 * RepoAccessException with an operation-specific error code.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Comment;
import com.bo.repo_proxy.serialization.CommentAttributes;
import com.bo.repo_proxy.serialization.CommentCriteria;
import com.bo.repo_proxy.serialization.CommentQualifierAttribute;
import com.bo.repo_proxy.serialization.CommentResponse;
import com.bo.repo_proxy.serialization.OrderBy;
import com.crystaldecisions.sdk.exception.SDKException;
import com.sap.businessobjects.commentary.common.CommentQualifier;
import com.sap.businessobjects.commentary.common.ICommentResponse;
import com.sap.businessobjects.commentary.common.ICommentaryService;
import com.sap.businessobjects.commentary.common.SortParam;
import com.sap.businessobjects.commentary.common.internal.AddCommentRequest;
import com.sap.businessobjects.commentary.common.internal.DeleteCommentRequest;
import com.sap.businessobjects.commentary.common.internal.ErrorResponse;
import com.sap.businessobjects.commentary.common.internal.GetCommentRequest;
import com.sap.businessobjects.commentary.common.internal.GetCommentSuccessResponse;
import com.sap.businessobjects.commentary.common.internal.ModifyCommentRequest;
import com.sap.businessobjects.commentary.common.internal.SuccessResponse;

import java.util.Iterator;

public class CommentFacade {
	//--- Attributes
	private RepositoryProxy _proxy = null;

	//--- Constructor
	public CommentFacade( RepositoryProxy proxy ) {
		_proxy = proxy;
	}
	
	/**
	 * Reports availability instead of raising: a null service or any exception during the service
	 * lookup both give false, whereas getBICommentService turns a lookup failure into a
	 * ServiceError.
	 */
	public boolean isCommentServiceAvailable( String logonToken ) {
		InternalSessionInfo info = _proxy.getSessionRegistry( logonToken );
		ICommentaryService service = null;

		try {
			service = (ICommentaryService) info._session.getService ("BICommentaryService");
			return ( service != null );
		}
		catch ( Exception e ) {
			return false;
		}
	}
	
	//---- Create a new Comment
	public CommentResponse addComment( String logonToken, Comment comment ) throws RepoAccessException {
		InternalSessionInfo info = _proxy.getSessionRegistry( logonToken );
		// Called before the try block, so a failed service lookup surfaces as ServiceError rather
		// than CommentCreateError.
		ICommentaryService cs = getBICommentService( info );

		try {
			ICommentResponse cr;
			
			// Internal Comment
			comment.put(CommentAttributes.APP_NAME, info.sessionInfo().appObjName());
			com.sap.businessobjects.commentary.common.internal.Comment c = convertComment(comment);
			AddCommentRequest request = new AddCommentRequest(c);

			// Add the comment and get the response
			cr = cs.addComment(request);
			
			// Process the result
			return getCommentResult( info, cr );
		}
		catch ( Exception e ) {
			// Any failure in conversion or in the service call, such as a non-numeric id or
			// timestamp rejected by convertComment, is reported as CommentCreateError with the
			// cause attached.
			throw new RepoAccessException( "CommentFacade::addComment", e, RepoAccessErrors.CommentCreateError );
		}
	}

	//---- Retrieve comments of an object
	public CommentResponse getComments( String logonToken, Comment comment, CommentCriteria criteria ) throws RepoAccessException {
		InternalSessionInfo info = _proxy.getSessionRegistry( logonToken );
		ICommentaryService cs = getBICommentService( info );

		try {
			ICommentResponse resp;
			
			// Internal Comment
			com.sap.businessobjects.commentary.common.internal.Comment c = convertComment(comment);
			GetCommentRequest request = new GetCommentRequest(c);
			// Adds sort and qualifier parameters from the criteria; a null or fully empty criteria
			// leaves the request without either.
			setCommentCriteria( request, criteria );

			// Retrieve the comments and get the response
			resp = cs.getComment(request);
			
			// Process the result
			CommentResponse cr = getCommentResult( info, resp );
			
			// The status map is filled for every reply, but only success replies carry a list of
			// comments. That list is read as a GetCommentSuccessResponse, and each entry is
			// converted back with its timestamps in local time, then appended to cr.result.
			if ( resp instanceof SuccessResponse ) {
				Comment item;
				Iterator<com.sap.businessobjects.commentary.common.internal.Comment> it = ((GetCommentSuccessResponse) resp).listOfComments.iterator();
				
				while (it.hasNext()) {
					item = convertComment(info, it.next());
					
					if ( item != null ) {
						cr.result.add(item);
					}
				}
			}
	
			return cr;
		}
		catch ( Exception e ) {
			throw new RepoAccessException( "CommentFacade::getComments", e, RepoAccessErrors.CommentInfoError );
		}
	}

	//---- Update a Comment
	public CommentResponse updateComment( String logonToken, Comment comment ) throws RepoAccessException {
		InternalSessionInfo info = _proxy.getSessionRegistry( logonToken );
		ICommentaryService cs = getBICommentService( info );

		try {
			ICommentResponse cr;
			
			// Internal Comment
			com.sap.businessobjects.commentary.common.internal.Comment c = convertComment(comment);
			// The whole converted comment is sent, so attributes the caller left empty go out as
			// null, -1 or false.
			ModifyCommentRequest request = new ModifyCommentRequest(c);

			// Modify the comment and get the response
			cr = cs.modifyComment(request);
			
			// Process the result
			return getCommentResult( info, cr );
		}
		catch ( Exception e ) {
			throw new RepoAccessException( "CommentFacade::updateComment", e, RepoAccessErrors.CommentUpdateError );
		}
	}

	//---- Delete a Comment
	public CommentResponse deleteComment( String logonToken, Comment comment ) throws RepoAccessException {
		InternalSessionInfo info = _proxy.getSessionRegistry( logonToken );
		ICommentaryService cs = getBICommentService( info );

		try {
			ICommentResponse cr;
			
			// Internal Comment
			com.sap.businessobjects.commentary.common.internal.Comment c = convertComment(comment);
			// The converted comment identifies what to delete; when the comment id attribute is
			// absent it is sent as -1.
			DeleteCommentRequest request = new DeleteCommentRequest(c);

			// Delete the comment and get the response
			cr = cs.deleteComment(request);
			
			// Process the result
			return getCommentResult( info, cr );
		}
		catch ( Exception e ) {
			throw new RepoAccessException( "CommentFacade::deleteComment", e, RepoAccessErrors.CommentDeleteError );
		}
	}

	//--- Extension to the BICommentService : return the last activity reported on an object (by its source CUID)
	public long getLastActivityTimestamp( String logonToken, String sourceCuid ) throws RepoAccessException {
		InternalSessionInfo info = _proxy.getSessionRegistry( logonToken );
		ICommentaryService cs = getBICommentService( info );

		try {
			ICommentResponse resp;
			
			// Internal Comment
			com.sap.businessobjects.commentary.common.internal.Comment c = new com.sap.businessobjects.commentary.common.internal.Comment();
			c.sourceCUID = sourceCuid;
			
			GetCommentRequest request = new GetCommentRequest(c);
			
			// Define the criteria to find the last activity on the object
			request.sortParams.add( new SortParam( SortParam.SortAttribute.SORTATTRIBUTE_LASTMODIFIEDTIME, SortParam.SortOrder.SORTORDER_DESCENDING ) );
			// Together with the descending last-modified sort just added, the TOP qualifier with
			// value "1" limits the reply to the most recently modified comment.
			request.qualifiers.add( new CommentQualifier( CommentQualifier.CommentQualifierAttribute.COMMENTQUALIFIERATTRIBUTE_TOP, "1" ) );

			// Retrieve the comments and get the response
			resp = cs.getComment( request );
			
			// Process the result
			if ( resp instanceof SuccessResponse ) {
				Iterator<com.sap.businessobjects.commentary.common.internal.Comment> it = ((GetCommentSuccessResponse) resp).listOfComments.iterator();
					
				if ( it.hasNext() ) {
					com.sap.businessobjects.commentary.common.internal.Comment found = it.next();
					// The newest comment's last-modified time is returned in the session's local
					// time; a null entry gives 0.
					return ( found == null )? 0: Query.convertUTCToLocalTime( info, found.lastModifiedTimestamp );
				}
			}
	
			// Zero stands for "no activity found", covering error replies and empty comment lists
			// alike.
			return 0;
		}
		catch ( Exception e ) {
			throw new RepoAccessException( "CommentFacade::getLastActivityTimestamp", e, RepoAccessErrors.CommentInfoError );
		}
	}

	//--- Internal helpers
	
	//--- Create a new instance of BI Comment Service
	private ICommentaryService getBICommentService( InternalSessionInfo info ) throws RepoAccessException
	{
		try {
			// SDK exceptions and runtime exceptions, including a failed cast, become ServiceError;
			// a null service is returned unchanged to the caller.
			return (ICommentaryService) info._session.getService( "BICommentaryService" );
		} 
		catch (SDKException | RuntimeException e) {
			throw new RepoAccessException( "CommentFacade::getBICommentService", e, RepoAccessErrors.ServiceError );
		}
	}

	//--- Convert the response from a Comment Service to a CommentResponse
	private CommentResponse getCommentResult( InternalSessionInfo info, ICommentResponse response ) {
		// The response is created for the session's negociatedVersion(). The numeric status code
		// is stored as a string for every reply; a non-success reply is read as an ErrorResponse
		// and also gets its error code and description.
		CommentResponse cr = IResourceFactory.instance().createCommentResult( info.negociatedVersion() );
		
		cr.status.put( CommentResponse.ResponseAttributes.STATUS_CODE, String.valueOf( response.getStatusCode() ) );
		
		if ( !( response instanceof SuccessResponse ) )
		{
			cr.status.put( CommentResponse.ResponseAttributes.ERROR_CODE, ((ErrorResponse)response).errorCode );
			cr.status.put( CommentResponse.ResponseAttributes.ERROR_DETAIL, ((ErrorResponse)response).getDescription() );
		}
		
		return cr;
	}
	
	// > Convert a comment (from the Repo Proxy abstraction to the Commentary Service comment)
	private com.sap.businessobjects.commentary.common.internal.Comment convertComment( Comment comment ) throws RepoAccessException
	{
		// Copies each attribute into the matching field of the service comment. An absent or empty
		// value becomes null for text, -1 for the id and both timestamps, and false for the hidden
		// flag. Timestamps are passed on without conversion, unlike the reverse direction.
		com.sap.businessobjects.commentary.common.internal.Comment internalComment = new com.sap.businessobjects.commentary.common.internal.Comment();

		internalComment.commentID = getIntValue( comment, CommentAttributes.COMMENT_ID );
		internalComment.sourceCUID = getStringValue( comment, CommentAttributes.SOURCE_CUID );
		internalComment.text = getStringValue( comment, CommentAttributes.TEXT );
		internalComment.ownerCUID = getStringValue( comment, CommentAttributes.OWNER_CUID );
		internalComment.userName = getStringValue( comment, CommentAttributes.OWNER_NAME );
		internalComment.appName = getStringValue( comment, CommentAttributes.APP_NAME );
		internalComment.appContext = getStringValue( comment, CommentAttributes.APP_CONTEXT );
		internalComment.appDatapath = getStringValue( comment, CommentAttributes.APP_DATAPATH );
		internalComment.contextCommon = getStringValue( comment, CommentAttributes.CONTEXT );
		internalComment.creationTimeStamp = getLongValue( comment, CommentAttributes.CREATION_TIME );
		internalComment.hidden = getBoolValue( comment, CommentAttributes.IS_HIDDEN );
		internalComment.lastModifiedTimestamp = getLongValue( comment, CommentAttributes.UPDATE_TIME );
		internalComment.lastModifiedUserCuid = getStringValue( comment, CommentAttributes.LAST_USER_CUID );
		internalComment.lastModifiedUserName = getStringValue( comment, CommentAttributes.LAST_USER_NAME );
		internalComment.logicalReportId = getStringValue( comment, CommentAttributes.REPORT_ID );
		internalComment.optionKey1 = getStringValue( comment, CommentAttributes.OPTION1 );
		internalComment.optionKey2 = getStringValue( comment, CommentAttributes.OPTION2 );
		internalComment.optionKey3 = getStringValue( comment, CommentAttributes.OPTION3 );
		internalComment.optionKey4 = getStringValue( comment, CommentAttributes.OPTION4 );
		
		return internalComment;
	}

	// > Convert a comment (from the Commentary Service comment to the Repo Proxy abstraction)
	private Comment convertComment( InternalSessionInfo info, com.sap.businessobjects.commentary.common.internal.Comment comment ) {
		// Builds a Comment for the session's negotiated version and puts each service field under
		// its attribute key, the same fields the other overload reads. Both timestamps go through
		// convertUTCToLocalTime; every other value is stored as received.
		Comment result = IResourceFactory.instance().createComment( info.negociatedVersion() );

		result.put( CommentAttributes.COMMENT_ID, comment.commentID );
		result.put( CommentAttributes.SOURCE_CUID, comment.sourceCUID );
		result.put( CommentAttributes.TEXT, comment.text );
		result.put( CommentAttributes.OWNER_CUID, comment.ownerCUID );
		result.put( CommentAttributes.OWNER_NAME, comment.userName );
		result.put( CommentAttributes.APP_NAME, comment.appName );
		result.put( CommentAttributes.APP_CONTEXT, comment.appContext );
		result.put( CommentAttributes.APP_DATAPATH, comment.appDatapath );
		result.put( CommentAttributes.CONTEXT, comment.contextCommon );
		result.put( CommentAttributes.CREATION_TIME, Query.convertUTCToLocalTime( info, comment.creationTimeStamp ) );
		result.put( CommentAttributes.IS_HIDDEN, comment.hidden );
		result.put( CommentAttributes.UPDATE_TIME, Query.convertUTCToLocalTime( info, comment.lastModifiedTimestamp ) );
		result.put( CommentAttributes.LAST_USER_CUID, comment.lastModifiedUserCuid );
		result.put( CommentAttributes.LAST_USER_NAME, comment.lastModifiedUserName );
		result.put( CommentAttributes.REPORT_ID, comment.logicalReportId );
		result.put( CommentAttributes.OPTION1, comment.optionKey1 );
		result.put( CommentAttributes.OPTION2, comment.optionKey2 );
		result.put( CommentAttributes.OPTION3, comment.optionKey3 );
		result.put( CommentAttributes.OPTION4, comment.optionKey4 );

		return result;
	}

	// > Update the comment criteria to the request
	private void setCommentCriteria( GetCommentRequest request, CommentCriteria criteria ) {
		if ( request == null )
			return;
		
		// A null criteria, or one with neither ordering nor qualifiers, adds nothing.
		if ( criteria == null || ( criteria.isEmptyOrderBy() && criteria.isEmptyQualifier() ))
			return;


		// Each orderBy entry becomes one SortParam, with its attribute and order translated to the
		// service's enums by the getExternal mappings. Entries are added in the map's key
		// iteration order.
		Iterator<CommentAttributes> it1 = criteria.orderBy.keySet().iterator();
		while ( it1.hasNext() ) {
			CommentAttributes attribute = it1.next();
			OrderBy order = criteria.orderBy.get( attribute );

			request.sortParams.add( new SortParam( CommentCriteria.sortAttribute.getExternal( attribute ), CommentCriteria.sortOrder.getExternal( order ) ) );
		}
		// Each qualifier entry becomes a CommentQualifier with its translated attribute and the
		// entry's value passed through.
		Iterator<CommentQualifierAttribute> it2 = criteria.qualifier.keySet().iterator();
		while ( it2.hasNext() ) {
			CommentQualifierAttribute attribute = it2.next();

			request.qualifiers.add( new CommentQualifier( CommentCriteria.qualifierAttribute.getExternal( attribute ), criteria.qualifier.get( attribute ) ) );
		}
	}
	
	// > Helpers to get the correct values for this attributes
	private String getStringValue( Comment comment, CommentAttributes attribute ) {
		// Normalizes an empty string to null, so the service only ever receives absent or
		// non-empty text.
		String value = comment.get( attribute );
		
		if ( value == null || value.isEmpty() )
			return null;
		
		return value;
	}
	/**
	 * An absent or empty value yields -1; anything else is parsed by getInt. Example: "42" gives
	 * 42, "" gives -1, and "abc" throws RepoAccessException.
	 */
	private int getIntValue( Comment comment, CommentAttributes attribute ) throws RepoAccessException {
		String value = comment.get( attribute );
		
		if ( value == null || value.isEmpty() )
			return -1;

		return getInt( attribute, value );
	}
	/**
	 * Same rule as getIntValue for long values: -1 when absent or empty, otherwise parsed by
	 * getLong, so "123" gives 123.
	 */
	private long getLongValue( Comment comment, CommentAttributes attribute ) throws RepoAccessException {
		String value = comment.get( attribute );
		
		if ( value == null || value.isEmpty() )
			return -1;

		return getLong( attribute, value );
	}
	/**
	 * An absent or empty value yields false; any other text is interpreted by getBool.
	 */
	private boolean getBoolValue( Comment comment, CommentAttributes attribute ) throws RepoAccessException {
		String value = comment.get( attribute );
		
		if ( value == null || value.isEmpty() )
			return false;

		return getBool( attribute, value );
	}
	/**
	 * Integer.valueOf is unboxed to int. Out-of-range text such as "3000000000" throws
	 * NumberFormatException and is reported with the attribute's literal name.
	 */
	private int getInt( CommentAttributes attribute, String value ) throws RepoAccessException {
		try {
			if ( value == null || value.isEmpty() )
				return 0;

			return Integer.valueOf( value );
		}
		catch ( NumberFormatException e ) {
			throw new RepoAccessException( "(CommentFacade::getInt) An integer value is expected for the attribute " + attribute.getLiteral() );
		}
	}
	/**
	 * Text beyond the long range or with a decimal part, such as "1.5", is rejected with the
	 * attribute's literal name.
	 */
	private long getLong( CommentAttributes attribute, String value ) throws RepoAccessException {
		try {
			if ( value == null || value.isEmpty() )
				return 0;

			return Long.valueOf( value );
		}
		catch ( NumberFormatException e ) {
			throw new RepoAccessException( "(CommentFacade::getLong) A long value is expected for the attribute " + attribute.getLiteral() );
		}
	}
	private boolean getBool( CommentAttributes attribute, String value ) throws RepoAccessException {
		// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or anything
		// else gives false, and nothing is thrown.
		return Boolean.valueOf( value );
	}
}
