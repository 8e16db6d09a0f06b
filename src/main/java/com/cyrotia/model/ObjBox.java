/*
 * Wraps one domain object for exchange, together with its type name, group, parent reference,
 * command, status, stamp and error, and offers static helpers that read common facts from an
 * untyped object. The helpers pick a branch by exact runtime class, so a subclass of a listed type
 * falls through to null. typeByClass and classByType translate between a class and its type
 * string. getObject and setObject use that string to decide whether the object lives in the
 * journal, comment or userVotes field or in the generic payload. A box whose type is unset neither
 * yields nor accepts an object.
 */
package com.cyrotia.model;

import util.StringUtils;

import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.model.ads.AdsCampaign;
import com.cyrotia.model.ads.AdsNode;
import com.cyrotia.model.user.User;
import com.cyrotia.model.user.UserAct;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.misc.UserCoupon;
import com.cyrotia.mtg.model.misc.UserVotes;
import com.cyrotia.mtg.model.mobile.contact.Contact;

import q6.WiTicket;
import q6.Contact2;

public class ObjBox {
	
	public final static int objst_new = 1;
	public final static int objst_upd = 2;
	public final static int objst_del = 3;
	public final static int objst_off = 4;
	public final static int objst_wit = 5;
	
	private ObjGr.GROUP group;
	private String groupId;
	private String id;
	
	/**
	 * Compared against names such as "Journal", "Comment" and "UserVotes" by getObject and
	 * setObject to choose the holding field; when it is null, both methods do nothing.
	 */
	private String type;
	private String prnType;
	private String prnId;
	
	private ObjRq.CMD cmd;
	private int status;
	
	private long stamp;
	
	private Journal journal;
	private Comment comment;
	private UserVotes userVotes;
	
	/**
	 * Holds the object for every type other than Journal, Comment and UserVotes; it is read back
	 * through getObject or the generic getPayload.
	 */
	private Object payload;
	
	private String extId;
	private String error;
	

	/**
	 * Uses English; only SPoi and StructureNode produce text, as shown in the two-argument form.
	 */
	public static String getDescription(Object obj) {
		return getDescription(obj, Language.en);
	}
	
	/**
	 * Returns an id string for the listed classes, and null for null input or any other class.
	 * Most types already hold a String id. UserVotes holds an int: 0 yields null, and any other
	 * value goes through StringUtils.concat with an empty prefix. AdsCampaign's id is likewise
	 * passed through concat.
	 */
	public static String getIdAsStr(Object obj) {
		if(obj == null)
			return null;
		Class<?> treat = obj.getClass();
		// This is an exact class comparison, so an instance of a subclass of User does not match
		// here and ends at the final null.
		if(treat == User.class)
			return ((User) obj).getId();
		if(treat == SPoi.class)
			return ((SPoi) obj).getId();
		if(treat == Destination.class)
			return ((Destination) obj).getId();
		if(treat == Business.class)
			return ((Business) obj).getId();
		if(treat == Journal.class)
			return ((Journal) obj).getId();
		if(treat == Comment.class)
			return ((Comment) obj).getId();
		if(treat == Contact.class)
			return ((Contact) obj).getId();
		if(treat == NodeTree.class)
			return ((NodeTree) obj).getId();
		if(treat == StructureNode.class)
			return ((StructureNode) obj).getId();
		if(treat == UserVotes.class) {
			int ir = ((UserVotes) obj).getId();
			return ir != 0 ? StringUtils.concat("", ir) : null;
		}
		if(treat == WiTicket.class)
			return null;
		if(treat == Contact2.class) {
			StringUtils.requireNonNull(obj);
			// unsupported type: fails with a NullPointerException
			throw null;
		}
		if(treat == UserCoupon.class)
			return ((UserCoupon) obj).getId();
		if(treat == AdsCampaign.class)
			return StringUtils.concat("", ((AdsCampaign) obj).getId());
		if(treat == AdsNode.class)
			return ((AdsNode) obj).getId();
		if(treat == AdsAction.class)
			return ((AdsAction) obj).getId();
		if(treat == UserAct.class)
			return ((UserAct) obj).getId();
		return null;
	}
	
	public Object getPayload() {
		return payload;
	}

	/**
	 * Only SPoi and StructureNode are described. An SPoi gives its body text, with the language
	 * fallback that SPoi.getField applies. Everything else, including null, returns null.
	 */
	public static String getDescription(Object obj, Language lang) {
		if(obj == null)
			return null;
		Class<?> treat = obj.getClass();
		if(treat == SPoi.class)
			return SPoi.getBody(((SPoi) obj), lang);
		if(treat == StructureNode.class)
			return StructureNode.getDescription(((StructureNode) obj), lang);
		return null;
	}
	
	/**
	 * Casts to whatever type the caller assigns, without checking; a mismatch is not caught here
	 * but surfaces as a ClassCastException where the result is used as K. A null box throws at
	 * getPayload.
	 */
	@SuppressWarnings("unchecked")
	public static <K> K getPayload(ObjBox box) {
		return (K)box.getPayload();
	}
	
	public static String getTitle(Object obj) {
		return getTitle(obj, Language.en);
	}
	
	/**
	 * A Journal yields its own title whatever lang is, and an AdsCampaign yields its name; any
	 * class not listed gives null.
	 */
	public static String getTitle(Object obj, Language lang) {
		if(obj == null)
			return null;
		Class<?> treat = obj.getClass();
		if(treat == SPoi.class)
			return SPoi.getTitle(((SPoi) obj), lang);
		if(treat == Destination.class)
			return Destination.getTitle(((Destination) obj), lang);
		if(treat == Journal.class)
			return ((Journal) obj).getTitle();
		if(treat == StructureNode.class)
			return StructureNode.getName(((StructureNode) obj), lang);
		if(treat == Contact2.class) {
			StringUtils.requireNonNull(obj);
			// unsupported type: fails with a NullPointerException
			throw null;
		}
		if(treat == AdsCampaign.class)
			return ((AdsCampaign)obj).getName();
		return null;
	}
	
	/**
	 * Mirror of typeByClass: every name mapped here must map back to the same class there, so a
	 * new type needs an entry in both. Unknown or null names give null. WiTicket and Contact2 are
	 * matched by their simple class names rather than by literals, so renaming either class
	 * changes the string it answers to.
	 */
	public static Class<?> classByType(String type) {
		Class<?> ret = null;
		if(type == null)
			return null;
		if(type.equals("User"))
			ret = User.class;
		else if(type.equals("SPoi"))
			ret = SPoi.class;
		else if(type.equals("Destination"))
			ret = Destination.class;
		else if(type.equals("Business"))
			ret = Business.class;
		else if(type.equals("Journal"))
			ret = Journal.class;
		else if(type.equals("Comment"))
			ret = Comment.class;
		else if(type.equals("Contact"))
			ret = Contact.class;
		else if(type.equals("NodeTree"))
			ret = NodeTree.class;
		else if(type.equals("StructureNode"))
			ret = StructureNode.class;
		else if(type.equals("UserVotes"))
			ret = UserVotes.class;
		else if(type.equals(WiTicket.class.getSimpleName()))
			ret = WiTicket.class;
		else if(type.equals(Contact2.class.getSimpleName()))
			ret = Contact2.class;
		else if(type.equals("UserCoupon"))
			ret = UserCoupon.class;
		else if(type.equals("AdsCampaign"))
			ret = AdsCampaign.class;
		else if(type.equals("AdsNode"))
			ret = AdsNode.class;
		else if(type.equals("AdsAction"))
			ret = AdsAction.class;
		else if(type.equals("UserAct"))
			ret = UserAct.class;

		return ret;
	}
	
	/**
	 * Finds the destination an object belongs to. Most types report a stored destination id, while
	 * a Destination is its own destination and answers with its id.
	 */
	public static String getDestinationId(Object obj) {

		if(obj == null)
			return null;
		Class<?> treat = obj.getClass();
		if(treat == SPoi.class)
			return ((SPoi) obj).getDestinationId();
		if(treat == Destination.class)
			return ((Destination) obj).getId();
		if(treat == Business.class)
			return ((Business) obj).getDestinationId();
		if(treat == Journal.class)
			return ((Journal) obj).getDestinationId();
		if(treat == Contact.class)
			return ((Contact) obj).getDestinationId();
		// NodeTree ids are read as colon-separated segments whose second segment names an
		// ObjGr.GROUP; only a DST group yields the third segment, e.g. "n:DST:d7" gives "d7". A
		// null id, too few segments or a second segment that is not a GROUP constant throws inside
		// the try. The exception is swallowed and the method ends with null, as it also does for
		// any group other than DST.
		if(treat == NodeTree.class) {
			String id = ((NodeTree) obj).getId();
			String[] sp;
			try {
				sp = id.split(":");
				ObjGr.GROUP grp = ObjGr.GROUP.valueOf(sp[1]);
				if(grp == ObjGr.GROUP.DST)
					return sp[2];
			}
			catch (Exception e) {}
		}
		if(treat == WiTicket.class)
			return null;
		if(treat == UserCoupon.class)
			return ((UserCoupon) obj).getDestinationId();
		if(treat == AdsCampaign.class)
			return ((AdsCampaign) obj).getDestinationId();
	
		return null;
	}
	
	/**
	 * Reverse of setObject: it reads the dedicated field for Journal, Comment or UserVotes, and
	 * otherwise the payload. A null box or type gives null.
	 */
	public static Object getObject(ObjBox box) {
		if(box == null || box.getType() == null)
			return null;
		String type = box.getType();
		if(type.equals("Journal"))
			return box.getJournal();
		if(type.equals("Comment"))
			return box.getComment();
		if(type.equals("UserVotes"))
			return box.getUserVotes();
		
		return box.getPayload();
	}
	
	/**
	 * Only a Journal has a time here, namely its date; all other inputs yield null.
	 */
	public static Long getTime(Object obj) {

		if(obj == null)
			return null;
		Class<?> treat = obj.getClass();
		if(treat == Journal.class)
			return ((Journal) obj).getDate();
		return null;
	}
	
	/**
	 * Stores obj in the field chosen by the box's type. The casts throw ClassCastException when
	 * obj does not match the Journal, Comment or UserVotes type named. With no type set the call
	 * does nothing, so setType must come first.
	 */
	public static void setObject(ObjBox box, Object obj) {
		if(box == null || box.getType() == null)
			return;
		String type = box.getType();
		if(type.equals("Journal"))
			box.setJournal((Journal)obj);
		else if(type.equals("Comment"))
			box.setComment((Comment)obj);
		else if(type.equals("UserVotes"))
			box.setUserVotes((UserVotes)obj);
		else
			box.setPayload(obj);
			
	}
	
	/**
	 * Returns the simple type name for a known class, or null for null or any class not listed.
	 * Its strings match the ones that getObject and setObject test for.
	 */
	public static String typeByClass(Class<?> cls) {		
		String ret = null;
		if(cls == null)
			return null;
		if(cls == User.class)
			ret = "User";
		else if(cls == SPoi.class)
			ret = "SPoi";
		else if(cls == Destination.class)
			ret = "Destination";
		else if(cls == Business.class)
			ret = "Business";
		else if(cls == Journal.class)
			ret = "Journal";
		else if(cls == Comment.class)
			ret = "Comment";
		else if(cls == Contact.class)
			ret = "Contact";
		else if(cls == NodeTree.class)
			ret = "NodeTree";
		else if(cls == StructureNode.class)
			ret = "StructureNode";
		else if(cls == UserVotes.class)
			ret = "UserVotes";
		else if(cls == WiTicket.class)
			ret = WiTicket.class.getSimpleName();
		else if(cls == Contact2.class)
			ret = Contact2.class.getSimpleName();
		else if(cls == UserCoupon.class)
			ret = "UserCoupon";
		else if(cls == AdsCampaign.class)
			ret = "AdsCampaign";
		else if(cls == AdsNode.class)
			ret = "AdsNode";
		else if(cls == AdsAction.class)
			ret = "AdsAction";
		else if(cls == UserAct.class)
			ret = "UserAct";

		return ret;
	}
	
	public ObjRq.CMD getCmd() {
		return cmd;
	}
	public Comment getComment() {
		return comment;
	}
	public String getError() {
		return error;
	}
	public String getExtId() {
		return extId;
	}
	public ObjGr.GROUP getGroup() {
		return group;
	}
	public String getGroupId() {
		return groupId;
	}
	public String getId() {
		return id;
	}
	public Journal getJournal() {
		return journal;
	}
	public String getPrnId() {
		return prnId;
	}
	public String getPrnType() {
		return prnType;
	}
	public long getStamp() {
		return stamp;
	}
	public int getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public UserVotes getUserVotes() {
		return userVotes;
	}
	public void setCmd(ObjRq.CMD cmd) {
		this.cmd = cmd;
	}
	public void setComment(Comment comment) {
		this.comment = comment;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setExtId(String extId) {
		this.extId = extId;
	}
	public void setGroup(ObjGr.GROUP group) {
		this.group = group;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJournal(Journal journal) {
		this.journal = journal;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public void setPrnId(String prnId) {
		this.prnId = prnId;
	}
	public void setPrnType(String prnType) {
		this.prnType = prnType;
	}
	public void setStamp(long stamp) {
		this.stamp = stamp;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUserVotes(UserVotes userVotes) {
		this.userVotes = userVotes;
	}

}
