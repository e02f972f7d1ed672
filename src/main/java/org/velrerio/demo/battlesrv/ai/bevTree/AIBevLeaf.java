package org.velrerio.demo.battlesrv.ai.bevTree;

import org.velrerio.core.support.Param;
import org.velrerio.demo.battlesrv.ai.AI;

/** 行为树的叶子节点：一个动作 */
public abstract class AIBevLeaf {
	/** 所属的AI，子类构造时赋值 */
	protected AI ai;

	/** 执行一次，返回是否成功 */
	public abstract boolean execute(Param param);
}
