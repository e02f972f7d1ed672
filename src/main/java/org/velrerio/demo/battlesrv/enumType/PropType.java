/*
 * Lists the unit properties and binds each constant through reflection, when the enum is loaded,
 * to the matching getX and setX(int) pair on Unit. Callers can then read and write a property by
 * its enum value. get turns a NullPointerException thrown inside the getter into null; every other
 * failure is wrapped in a SysException.
 */
package org.velrerio.demo.battlesrv.enumType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velrerio.core.support.SysException;
import org.velrerio.demo.worldsrv.entity.Unit;

/**
 * 单位属性：名字同Unit的属性列和Msg.DProp的字段，也是配置中属性的键。
 */
public enum PropType {
	hpMax,
	mpMax,
	atk,
	def,
	hit,
	dodge,
	crit,
	critAdd,
	tough,
	block,
	antiBlock,
	ingoreDefDamage,
	antiIngoreDefDamage,
	rage,
	speed,
	atkSpeed,
	hpRecovery,
	rageRecovery,
	bloodSuck,
	rageSuck,
	skillHealth,
	rageFloor,
	addDropRate,
	addArmor,
	resistFire,
	increaseFire,
	resistIce,
	increaseIce,
	resistThunder,
	increaseThunder,
	aggro,
	;

	private final Method getter;
	private final Method setter;

	PropType() {
		// Only the first letter is capitalized: atkSpeed resolves to getAtkSpeed and
		// setAtkSpeed(int).
		String cap = Character.toUpperCase(name().charAt(0)) + name().substring(1);
		try {
			getter = Unit.class.getMethod("get" + cap);
			setter = Unit.class.getMethod("set" + cap, int.class);
		} catch (NoSuchMethodException e) {
			// If either accessor is missing, enum initialization fails, so one constant without
			// its Unit accessors makes every use of PropType fail.
			throw new ExceptionInInitializerError(e);
		}
	}

	/** 单位的该属性值，列没有值时为null */
	public Integer get(Unit unit) {
		try {
			return (Integer) getter.invoke(unit);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof NullPointerException) {
				return null;
			}
			throw new SysException(e);
		} catch (IllegalAccessException e) {
			throw new SysException(e);
		}
	}

	public void set(Unit unit, int value) {
		try {
			setter.invoke(unit, value);
		} catch (InvocationTargetException | IllegalAccessException e) {
			throw new SysException(e);
		}
	}
}
