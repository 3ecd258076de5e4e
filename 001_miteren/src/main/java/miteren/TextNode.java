package miteren;

import java.util.ArrayList;
import java.util.List;

/** Node of the [tag=value]...[/tag] chat markup: a text leaf, or a tag with children. */
final class TextNode {
	public List children;
	public String text;
	public String tag;
	public String value;

	public TextNode() {
		this.children = new ArrayList();
	}

	public TextNode(String text) {
		this.text = text;
	}

	public TextNode(String tag, String value) {
		this.tag = tag;
		this.value = value;
		this.children = new ArrayList();
	}
}
