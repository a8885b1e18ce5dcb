package ru.alrevo.common.log

import ru.alrevo.common.utils.stringOf

/**
 * Обертка над логгирующим сервисом Logger. В Log ничего не
 * проихсодит, используется как статический класс.
 *
 * Методы класса-логгера вызываются лишь в случае если какой то
 * другой класс установил Log то есть передал объект Logger в функцию setLogger
 *
 */
object Log {

	/**
	 * Stays null until setLogger is called; until then every d, w and e call is silently dropped,
	 * though msg is still converted with stringOf.
	 */
	private var logger: Logger? = null

	/**==============================================================
	 * устанавливает логгер использующийся данным интерфейсом
	 */
	fun setLogger(logger: Logger) { this.logger = logger }


	/**==============================================================
	 *  уровень логгирования - ДОПОЛНИТЕЛЬНАЯ ИНФОРМАЦИЯ
	 * message - сам месадж всегда работает через to string
	 */
	fun d(from: Any, msg: Any?, value: Any? = null) { logger?.d(from, stringOf(msg), value) }

	/**==============================================================
	 * уровень логгирования - ПРЕДУПРЕЖДЕНИЕ
	 */
	fun w(from: Any, msg: Any?, value: Any? = null) { logger?.w(from, stringOf(msg), value) }

	/**==============================================================
	 * уровень логгирования - ОШИБКА
	 */
	fun e(from: Any, msg: Any?, value: Any? = null) { logger?.e(from, stringOf(msg), value) }

}
