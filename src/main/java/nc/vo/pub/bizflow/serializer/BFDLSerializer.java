package nc.vo.pub.bizflow.serializer;

import java.io.OutputStream;

import nc.vo.pub.bizflow.BizFlow;

/**
 * Writes a BizFlow as a BFDL document.
 */
public interface BFDLSerializer {

	/**
	 * The document as text.
	 */
	String serialize(BizFlow bizFlow) throws Exception;

	/**
	 * Writes the document to the stream and closes it.
	 */
	void serialize(BizFlow bizFlow, OutputStream out) throws Exception;

	/**
	 * Writes the document to the file at the path.
	 */
	void serialize(BizFlow bizFlow, String bfdlFilePath) throws Exception;
}
