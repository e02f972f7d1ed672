// Stand-in for the framework's stream serialization contract (org.velrerio.core is not in this repository).
package org.velrerio.core.interfaces;

import java.io.IOException;

import org.velrerio.core.InputStream;
import org.velrerio.core.OutputStream;

/** 可写入框架流的对象；实现类需有public无参构造 */
public interface ISerilizable {
	void writeTo(OutputStream out) throws IOException;

	void readFrom(InputStream in) throws IOException;
}
