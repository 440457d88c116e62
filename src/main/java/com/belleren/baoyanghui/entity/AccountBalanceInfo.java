/*
 * A mutable holder for one balance change: a parser fills all ten fields through the setters, and
 * readers get changeType, amount, accountBalance and updatedAt back exactly as the server sent
 * them. There is no parsing or checking, so a missing value stays null.
 */
package com.belleren.baoyanghui.entity;

/**
 * One change of the account (store) balance, as get_my_store_details lists it
 * (AccounBalanceService.JsonToAccount). Every field keeps the server's text; changeType "1" is
 * income, anything else an outflow (AccountAdapter).
 */
public class AccountBalanceInfo {
	private String flowId;
	private String accountId;
	private String changeType;
	/**
	 * Text, not a number; code that adds or compares amounts must parse it first.
	 */
	private String amount;
	private String income;
	private String outgo;
	private String accountBalance;
	private String note;
	private String createdAt;
	private String updatedAt;

	public String getChangeType() {
		return changeType;
	}

	public String getAmount() {
		return amount;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	/**
	 * Returned as the server's text, not parsed into a date.
	 */
	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public void setOutgo(String outgo) {
		this.outgo = outgo;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
