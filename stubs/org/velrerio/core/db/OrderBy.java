// Stand-in for the framework's sort order (org.velrerio.core is not in this repository).
package org.velrerio.core.db;

/** 排序方向：在findBy的字段/值对中作为值时，按该字段排序而不是过滤 */
public enum OrderBy {
	ASC,
	DESC
}
