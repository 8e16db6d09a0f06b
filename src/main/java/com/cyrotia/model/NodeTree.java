package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree of structure nodes: the TNode tree holds the hierarchy of ids,
 * the nodes map holds the StructureNode for each id.
 */
public class NodeTree {
	private String id;

	// root of the id hierarchy
	private TNode tree;
	// nodes by id
	private Map<String, StructureNode> nodes;

		
	
	/**
	 * splits a ':'-separated path into its trailing sub-paths, longest first
	 */
	public static String[] pathToBackArr(String path) {
		// Example: "a:b:c:d" gives [":b:c:d", ":b:c", ":b"]. The first segment is dropped, every
		// entry keeps a leading ':', and the longest comes first. A path with fewer than three
		// segments, such as "a:b", comes back unchanged as the only element.
		if(path == null) {
			return null;
		}
			// split drops trailing empty segments, so "a:b:c:" counts as three segments.
			String[] parts = path.split(":");
			if(parts.length < 3) {
				return new String[] {path};	
			} else {
				String arr[] = new String[parts.length - 1];
				String last = "";
				for (int i = 1, k = 0; i < parts.length; i++, k++) {
					last = new StringBuilder(last).append(":").append(parts[i]).toString();
					// Filling from the end puts the longest suffix at index 0.
					arr[arr.length - 1 - k] = last;
				}
				return arr;
			}
	}

	/**
	 * serialized NodeTree to xml string
	 * @param tree
	 * @param langs 
	 * @param prolog prolog-tag
	 * @return String
	 */
	public static String toXMLString(NodeTree tree,List<Language> langs,String prolog) {
		StringBuffer sb = new StringBuffer();	
		if (prolog!=null) sb.append("<"+prolog+">");
		// tree must be non-null; a missing root TNode is created empty. The root itself is not
		// written, only its children.
		toXMLString(tree,tree.getTree().getTnodes(),langs,sb);
		if (prolog!=null) sb.append("</"+prolog+">");
    return sb.toString();
  }

	/**
	 * serialized childNodes List<TNode> to xml string
	 * @param tree
	 * @param nodes
	 * @param langs
	 * @param sb
	 */
	private static void toXMLString(NodeTree tree,List<TNode> nodes,List<Language> langs,StringBuffer sb) {
		// A null or empty child list writes no snodes element at all.
		if (nodes==null || nodes.size()==0) return;
		sb.append("<snodes>");
		for (TNode tn : nodes) {
			// Children are serialized into a separate buffer first and passed in as childsXML, so
			// they nest inside their parent's snode element.
			StringBuffer csb = new StringBuffer();
			toXMLString(tree,tn.getTnodes(),langs,csb); 
			sb.append(sNodeToXML(tree.getNodes().get(tn.getId()),langs,csb.toString()));
		}
		sb.append("</snodes>");
  }

	/**
	 * fills a node and its subnodes recursively into a list
	 * @param tree
	 * @param nodes
	 * @param list2
	 */
	private static void addNodesInList(NodeTree tree, List<TNode> nodes, List<StructureNode> list2) {
		if (nodes == null)
			return;
		for (TNode t : nodes) {
			// Pre-order: a parent comes before its children. An id missing from the nodes map adds
			// a null entry.
			list2.add(tree.getNodes().get(t.getId()));
			addNodesInList(tree, t.getTnodes(), list2);
		}
	}
	
	/**
	 * fills a node and its subnodes as tnode recursively into a list
	 * @param tree
	 * @param nodes
	 * @param list2
	 */
	private static void addTNodesInList(NodeTree tree, List<TNode> nodes, List<TNode> list2) {
		if (nodes == null)
			return;
		for (TNode t : nodes) {
			// Copies only the id and data without attaching children, so the list is flat, in
			// pre-order.
			TNode t2 = new TNode();
			t2.setId(t.getId());
			t2.setData(t.getData());
			list2.add(t2);
			addTNodesInList(tree, t.getTnodes(), list2);
		}
	}

	/**
	 * flattens the StructureNodes of a tree into a list
	 * 
	 * @param tree
	 * @return List<StructureNode>
	 */
	public static List<StructureNode> makeNodeList(NodeTree tree) {
		if (tree == null) {
			return null;
		}
		List<StructureNode> list = new ArrayList<StructureNode>();
		addNodesInList(tree, tree.getTree().getTnodes(), list);
		return list;
	}
	
	/**
	 * merged a tree to a list
	 * @param tree
	 * @return List<TNode>
	 */
	public static List<TNode> makeTreeList(NodeTree tree) {
		if (tree == null) {
			return null;
		}
		List<TNode> list = new ArrayList<TNode>();
		addTNodesInList(tree, tree.getTree().getTnodes(), list);
		return list;
	}



	/**
	 * collects nodes recursively in a map: per level ("l_" + level), their parents ("parents")
	 * and the highest level ("maxLevel")
	 * 
	 * @param tree
	 * @param cnodes
	 * @param parent
	 * @param slevel
	 * @param map
	 */
	public static void prepareNodesForCopy(NodeTree tree, List<TNode> cnodes, TNode parent, StructureNode slevel,
			Map<String, Object> map) {
		// Map keys: "l_<level>" lists the nodes of that level in pre-order, "parents" maps a node
		// to its parent StructureNode, and "maxLevel" holds the highest level seen (0 if all
		// levels are lower). Nodes visited with slevel null get no parent entry; the recursion
		// passes the current node as slevel.
		if (cnodes == null) {	
			return;
			}
		for (TNode t : cnodes) {
			// Every id in the TNode tree must exist in the nodes map. A missing one gives a null
			// node, and getLevel then throws NullPointerException.
			StructureNode sn = tree.getNodes().get(t.getId());
			@SuppressWarnings("unchecked")
			List<StructureNode> levels = (List<StructureNode>) map.get("l_" + sn.getLevel());
			if (levels == null) {
				levels = new ArrayList<StructureNode>();
				map.put("l_" + sn.getLevel(), levels);
			}
			levels.add(sn);
			if (slevel != null) {
				@SuppressWarnings("unchecked")
				Map<StructureNode, StructureNode> pare = (Map<StructureNode, StructureNode>) map.get("parents");
				if (pare == null) {
					pare = new HashMap<StructureNode, StructureNode>();
					map.put("parents", pare);
				}
				pare.put(sn, slevel);
			}
			Integer maxlevel = (Integer) map.get("maxLevel");
			if (maxlevel == null) {
				maxlevel = 0;
			}
			if (maxlevel < sn.getLevel()) {
				maxlevel = sn.getLevel();
			}
			map.put("maxLevel", maxlevel);
			prepareNodesForCopy(tree, t.getTnodes(), t, sn, map);
		}
	}
	


	/**
	 * serialized StructureNode to xml string
	 * @param sn
	 * @param langs
	 * @param childsXML
	 * @return String
	 */
	public static String sNodeToXML(StructureNode sn,List<Language> langs, String childsXML) {
		StringBuffer sb = new StringBuffer();
		// A null path, key, extId or href is written as an empty attribute; the id and type are
		// written as their string values.
		sb.append(String.format("<snode path=\"%s\" id=\"%s\" type=\"%s\" key=\"%s\" extId=\"%s\" href=\"%s\">",
				escapeXml(String.valueOf(sn.getPath() == null ? "" : sn.getPath())), escapeXml(String.valueOf(sn.getId())), sn.getType(),
				escapeXml(String.valueOf(sn.getKey() == null ? "" : sn.getKey())), escapeXml(String.valueOf(sn.getExtendedNodeId() == null ? "" : sn.getExtendedNodeId())),
				escapeXml(String.valueOf(sn.getHref() != null ? sn.getHref() : ""))));
		if (sn.getImages() != null && sn.getImages().size() > 0) {
			sb.append("<images num=\"" + sn.getImages().size()+"\">");
			for (ImageFile imf : sn.getImages()) {
				sb.append("<image>");
				// Each file target becomes one element named after its FileTarget constant,
				// carrying its size and url.
				for (FileTarget s:imf.getFiles().keySet()) {
					TransferFile tf = imf.getFiles().get(s);
					sb.append("<tagret name=\"" + s.name() + "\" size=\"" + tf.getSize()
											+ "\" url=\"" + escapeXml(String.valueOf(tf.getUrl())) + "\" />");
				}
				sb.append("</image>");
			}
			sb.append("</images>");
		}

		// langs must be non-null. A language without a name prints the text "null" through string
		// concatenation, while a missing description leaves an empty element.
		for (Language l : langs) {
			sb.append("<name language=\"" + l.name() + "\">" + escapeXml(sn.getName().get(l)) + "</name>");
			String s = sn.getDescription().get(l);
			sb.append("<description language=\"" + l.name() + "\">");
			if (s != null)
				sb.append(s.replaceAll("<br>", "<br></br>"));  // <br> als wohlgeformtes XML schliessen
			sb.append("</description>");
		}

		// Child XML comes after the names and descriptions, just before the closing tag.
		if (childsXML != null && childsXML.length() > 0) {
			sb.append(childsXML);
		}
		sb.append("</snode>");
		return sb.toString();
	}

	private static String escapeXml(String s) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public String getId() {
		return id;
	}

	public Map<String, StructureNode> getNodes() {
		if (nodes == null) {
			nodes = new HashMap<String, StructureNode>();
		}
		return nodes;
	}

	public TNode getTree() {
		if (tree == null) {
			tree = new TNode();
		}
		return tree;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNodes(Map<String, StructureNode> nodes) {
		this.nodes = nodes;
	}
	
	public void setTree(TNode tree) {
		this.tree = tree;
	}

	
}
