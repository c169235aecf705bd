/*
 * Abstract Serializable base with only public fields: ids, content, author name and avatar,
 * creation time as a string, integer flags and counts, all inherited by subclasses such as
 * ItemModel.
 */
package cn.it.picliu.fanyu.shuyou.utils;

import java.io.Serializable;

public abstract class Entity implements Serializable {
		public int Id;
		public int TopicId;
		public int ParentId;
		public int ToUserId;
		public int ReplyUser;
		public String Content;
		public String CreateTime;
		public int Floor;
		public String UserName;
		public String Avatar;
		public int UserId;
		public int IsRead;
		public int IsReaddel;
		public int IsLock;
		public int ReplyCount;
		
		
}
