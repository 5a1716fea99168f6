/*
 * Publishes a quit-circle event as JSON to a RabbitMQ queue. Each call builds a fresh
 * ConnectionFactory and connection from configuration, declares the queue and publishes one
 * persistent message. The try-with-resources closes the channel and connection.
 */
package com.mycompany.iread.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mycompany.iread.app.SystemConfig;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 向 RabbitMQ 发送事件; 地址与队列取自配置 rabbitmq.host, rabbitmq.port, rabbitmq.queue.
 */
@Service
public class RabbitMqService {

	private Logger log = LoggerFactory.getLogger(RabbitMqService.class);

	/**
	 * 退出圈子事件, 消息为 {"event":"quitRealm","username":...,"circle":...}; 发送失败只记日志.
	 */
	public void triggerQuitRealmEvent(String username, long circle) {
		// LinkedHashMap keeps the keys event, username, circle in that order in the JSON.
		Map<String, Object> event = new LinkedHashMap<String, Object>();
		event.put("event", "quitRealm");
		event.put("username", username);
		event.put("circle", circle);
		ConnectionFactory factory = new ConnectionFactory();
		factory.setHost(SystemConfig.getProperty("rabbitmq.host"));
		// The port is parsed before the try, so a non-numeric port throws NumberFormatException to
		// the caller instead of being logged.
		factory.setPort(Integer.parseInt(SystemConfig.getProperty("rabbitmq.port")));
		String queue = SystemConfig.getProperty("rabbitmq.queue");
		try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
			// The queue is declared durable, non-exclusive and not auto-deleted, so it exists and
			// keeps messages even before any consumer declares it.
			channel.queueDeclare(queue, true, false, false, null);
			// The empty exchange name is the default exchange, which routes by queue name.
			channel.basicPublish("", queue, MessageProperties.PERSISTENT_TEXT_PLAIN, new ObjectMapper().writeValueAsBytes(event));
		} catch (Exception e) {
			log.error("退出圈子事件发送失败: " + username + ", " + circle, e);
		}
	}
}
