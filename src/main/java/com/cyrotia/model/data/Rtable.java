/*
 * Builds SQL text for a described table: a condition tree becomes a parenthesised expression with
 * ? placeholders, and a list of Rorder objects becomes a comma-separated ordering list. Conditions
 * and orders name logical fields, and getField resolves each one against the table's Rtfield list
 * to its database column and table. The public makeRelConds raises the start number to at least 1
 * and hands a fresh buffer to the recursive _makeRelConds. That method appends text and adds one
 * Rparam per placeholder to the caller's map, under numbers chosen by getNextNum. An optional
 * tableNames map collects, as keys, every database table that a referenced field belongs to.
 */
package com.cyrotia.model.data;

import com.cyrotia.model.data.Rcond.OPERATIONS;
import com.cyrotia.model.data.Rtfield.DBTYPES;

import app.prefs.TextUtils2;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Rtable {
	

	public enum DBTYPE {
		rel, // relational DB
		nos // no sql DB
	}
	
	private String name;
	private ArrayList<Rtfield> fields;
	private DBTYPE type;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Rtfield> getFields() {
		// Created on first read so that callers can add fields without calling setFields first.
		if (fields==null) fields = new ArrayList<>();
		return fields;
	}
	public void setFields(ArrayList<Rtfield> fields) {
		this.fields = fields;
	}
	public DBTYPE getType() {
		return type;
	}
	public void setType(DBTYPE type) {
		this.type = type;
	}
	
	/**
	 * Appends one parenthesised group per call. An and/or node with no children appends nothing at
	 * all, not even the parentheses.
	 */
	private static void _makeRelConds(Rcond cond, Rtable tab, StringBuffer result, Map<Integer, Rparam> params, int paramNum, Map<String, String> tableNames) {
		if (cond==null) return;
		if (cond.getType()==null) return;
		if (cond.getType()==OPERATIONS.and || cond.getType()==OPERATIONS.or) if (cond.getConds()==null || cond.getConds().size()==0) return;
		result.append("(");
		if (cond.getType()==OPERATIONS.and || cond.getType()==OPERATIONS.or) {
			for (int i=0; i<cond.getConds().size(); i++) {
				Rcond c = cond.getConds().get(i);
				// Children are joined with the node type's enum name, so the and/or constant names
				// become the SQL keywords.
				if (i>0) result.append(" "+cond.getType().name()+" ");
				// paramNum is passed on unchanged, yet numbering still advances because getNextNum
				// looks at the keys already in the shared map.
				_makeRelConds(c, tab, result, params, paramNum, tableNames); // recursive call
			}
		} else {
			Rtfield f = getField(tab, cond.getName());
			// The stored value is ignored; the map only serves as a set of table names.
			if (tableNames!=null && f.getDbtable()!=null) tableNames.put(f.getDbtable(), "");
			if (f.getDbtype()==DBTYPES.stri) {
				if (cond.getType()==OPERATIONS.eq) {
					// One value gives "col = ? ". Several values give "col in (?,?,?) " with one
					// Rparam added per value, in value order.
					if (cond.getValues().size()==1) {
						result.append(f.getDbfield() + " = ? ");
						Rparam param = new Rparam();
						param.setType(f.getDbtype());
						param.setOperation(OPERATIONS.eq);
						param.setValue(cond.getValues().get(0));
						int pr = getNextNum(paramNum, params.keySet());
						params.put(pr, param);
					} else {
						String v = "";
						for (int i=0; i<cond.getValues().size(); i++) {
							if (i>0) v = StringUtils.concat(v, ",");
							v = StringUtils.concat(v, "?");
							Rparam param = new Rparam();
							param.setType(f.getDbtype());
							param.setOperation(OPERATIONS.eq);
							param.setValue(cond.getValues().get(i));
							int pr = getNextNum(paramNum, params.keySet());
							params.put(pr, param);
						}
						result.append(f.getDbfield() + " in (" + v + ") ");
					}
					
				} else if (cond.getType()==OPERATIONS.like) {
						// Each value becomes its own "col like ? " alternative joined by or, so
						// two values give " (col like ? or col like ? ) ".
						String v = "";
						for (int i=0; i<cond.getValues().size(); i++) {
							if (i>0) v = StringUtils.concat(v, " or ");
							v = TextUtils2.newBuilderWith(v).append(f.getDbfield()).append(" like ? ").toString();
							Rparam param = new Rparam();
							param.setType(f.getDbtype());
							param.setOperation(OPERATIONS.like);
							param.setValue(cond.getValues().get(i));
							int pr = getNextNum(paramNum, params.keySet());
							params.put(pr, param);
						}
						result.append(" (" + v + ") ");
				}
			}
			else if (f.getDbtype()==DBTYPES.intg) {
				if (cond.getType()==OPERATIONS.eq) {
					if (cond.getValues().size()==1) {
						// Integer values are written into the text rather than bound.
						// Integer.parseInt throws NumberFormatException for a non-numeric value,
						// so only a parsed int reaches the SQL.
						result.append(f.getDbfield() + "=" + Integer.parseInt(cond.getValues().get(0)) + " ");
					} else {
						String v = "";
						for (int i=0; i<cond.getValues().size(); i++) {
							if (i>0) v = StringUtils.concat(v, ",");
							v = StringUtils.concatToBuilder(v, "").append(Integer.parseInt(cond.getValues().get(i))).toString();
						}
						result.append(f.getDbfield() + " in (" + v + ") ");
					}	
				} 
			}
		}
		result.append(")");
	}
	
	
	public static StringBuffer makeRelConds(Rcond cond, Rtable tab, Map<Integer, Rparam> params, int paramNum) {
		return makeRelConds(cond, tab, params, paramNum, null);
	}
	
	public static StringBuffer makeRelOrder(List<Rorder> orders, Rtable tab) {
		return makeRelOrder(orders, tab, null);
	}
	
	public static StringBuffer makeRelConds(Rcond cond, Rtable tab, Map<Integer, Rparam> params, int paramNum, Map<String, String> tableNames) {
		// A zero or negative start number is raised to 1.
		paramNum = paramNum>0 ? paramNum : 1; 
		StringBuffer result = new StringBuffer();
		_makeRelConds(cond, tab, result, params, paramNum, tableNames);
		return result;
	}
	
	public static StringBuffer makeRelOrder(List<Rorder> orders, Rtable tab, Map<String, String> tableNames) {
		// Returns null rather than an empty buffer when there is nothing to order by, so callers
		// must check for null.
		if (orders==null || orders.size()==0) return null;
		StringBuffer result = new StringBuffer();
		for (Rorder order:orders) {
			Rtfield f = getField(tab,order.getName());
			if (result.length()>0) result.append(",");
			// Each entry is the column followed by the order's enum name; two orders give "colA
			// X,colB Y".
			result.append(f.getDbfield() +" " + order.getOrder().name());
			if (tableNames!=null && f.getDbtable()!=null) tableNames.put(f.getDbtable(), "");
		}
		return result;
	}
	
	
	
	public static Rtfield getField(Rtable tab, String fieldUname) {
		if (tab==null || fieldUname==null || tab.getFields()==null || tab.getFields().size()==0) return null;
		// Exact, case-sensitive name match; the first matching field wins.
		for (Rtfield f: tab.getFields()) if (f.getName().equals(fieldUname)) return f;
		return null;
	}
	
	
	/**
	 * Starts at paramNum while that is above every existing key, then continues past the largest
	 * key. For example, with paramNum 3 and an empty map the result is 3; once 3 is stored, the
	 * next call gives max 3, and 3 is not greater than 3, so it returns 4.
	 */
	private static int getNextNum(int paramNum, Set<Integer> set) {
		int max = 0;
		if (set.size()>0) max = Collections.max(set);
		if (paramNum>max  && paramNum>0) return paramNum; 
		return max==0 ? 1 : max+1;
	}
	
	
}
