-- Schema of the farm-supply database (MariaDB). Load into an empty database, then seed.sql.
SET FOREIGN_KEY_CHECKS=0;

-- Tables of the missing entities (group A): masters, settings/system, images and the
-- container-only entities. Load with FOREIGN_KEY_CHECKS=0 (FKs point at item etc.).

CREATE TABLE site (
  SiteCode VARCHAR(15) NOT NULL,
  SiteName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (SiteCode)
) ENGINE=InnoDB;

CREATE TABLE usergroup (
  GroupCode VARCHAR(15) NOT NULL,
  GroupDesc VARCHAR(45) NOT NULL,
  Rights LONGTEXT,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (GroupCode)
) ENGINE=InnoDB;

CREATE TABLE user (
  UserCode VARCHAR(15) NOT NULL,
  UserName VARCHAR(45) NOT NULL,
  Password VARCHAR(45) NOT NULL,
  GroupCode VARCHAR(15) NOT NULL,
  SiteCode VARCHAR(15),
  Special TINYINT(1) NOT NULL DEFAULT 0,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (UserCode),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode)
) ENGINE=InnoDB;

CREATE TABLE salesman (
  SalesmanCode VARCHAR(15) NOT NULL,
  SalesmanName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (SalesmanCode)
) ENGINE=InnoDB;

CREATE TABLE terms (
  TermCode VARCHAR(15) NOT NULL,
  TermDesc VARCHAR(45) NOT NULL,
  NumberOfDays INT NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (TermCode)
) ENGINE=InnoDB;

CREATE TABLE customer (
  CustomerCode VARCHAR(45) NOT NULL,
  CustomerName VARCHAR(100) NOT NULL,
  PrintName VARCHAR(100),
  Tin VARCHAR(45),
  Type CHAR(1) NOT NULL DEFAULT ' ',
  PriceLevel INT NOT NULL DEFAULT 0,
  CreditLimit DOUBLE,
  SalesmanCode VARCHAR(15),
  TermCode VARCHAR(15),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (CustomerCode),
  FOREIGN KEY (SalesmanCode) REFERENCES salesman (SalesmanCode),
  FOREIGN KEY (TermCode) REFERENCES terms (TermCode)
) ENGINE=InnoDB;

CREATE TABLE transactiontype (
  TypeCode VARCHAR(15) NOT NULL,
  TypeDesc VARCHAR(45) NOT NULL,
  SeriesCode VARCHAR(15),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (TypeCode)
) ENGINE=InnoDB;

CREATE TABLE series (
  SeriesCode VARCHAR(15) NOT NULL,
  SeriesDesc VARCHAR(45) NOT NULL,
  LastNo INT NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (SeriesCode)
) ENGINE=InnoDB;

CREATE TABLE unitofmeasure (
  UnitOfMeasureCode VARCHAR(15) NOT NULL,
  UnitOfMeasureDesc VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (UnitOfMeasureCode)
) ENGINE=InnoDB;

CREATE TABLE bank (
  BankCode VARCHAR(15) NOT NULL,
  BankName VARCHAR(45) NOT NULL,
  Branch VARCHAR(45),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (BankCode)
) ENGINE=InnoDB;

CREATE TABLE area (
  AreaCode VARCHAR(15) NOT NULL,
  AreaName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (AreaCode)
) ENGINE=InnoDB;

CREATE TABLE shipper (
  ShipperCode VARCHAR(15) NOT NULL,
  ShipperName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ShipperCode)
) ENGINE=InnoDB;

CREATE TABLE discount (
  DiscountCode VARCHAR(15) NOT NULL,
  DiscountDesc VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (DiscountCode)
) ENGINE=InnoDB;

CREATE TABLE employee (
  EmployeeCode VARCHAR(15) NOT NULL,
  EmployeeName VARCHAR(45) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (EmployeeCode)
) ENGINE=InnoDB;

-- One row with ID = 1 (TRUE), read by Variables.reload.
CREATE TABLE settings (
  ID TINYINT(1) NOT NULL,
  CompanyName VARCHAR(100),
  Address VARCHAR(255),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ID)
) ENGINE=InnoDB;

-- Exactly one row (JOIN system ON 1 = 1); MainMDI.checkVer inserts it.
CREATE TABLE system (
  ID TINYINT(1) NOT NULL,
  Version VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ID)
) ENGINE=InnoDB;

CREATE TABLE image (
  ItemCode VARCHAR(45) NOT NULL,
  Image LONGBLOB,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ItemCode)
) ENGINE=InnoDB;

CREATE TABLE request (
  RequestID BIGINT NOT NULL AUTO_INCREMENT,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (RequestID)
) ENGINE=InnoDB;

CREATE TABLE itemprice (
  ItemPriceID INT NOT NULL AUTO_INCREMENT,
  ItemCode VARCHAR(45) NOT NULL,
  Price DOUBLE,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ItemPriceID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
) ENGINE=InnoDB;

CREATE TABLE customeritem (
  CustomerItemID INT NOT NULL AUTO_INCREMENT,
  CustomerCode VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (CustomerItemID),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
) ENGINE=InnoDB;

CREATE TABLE hold (
  HoldID BIGINT NOT NULL AUTO_INCREMENT,
  Remarks VARCHAR(255),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (HoldID)
) ENGINE=InnoDB;

CREATE TABLE itemmerge (
  ItemMergeID BIGINT NOT NULL AUTO_INCREMENT,
  ItemCode VARCHAR(45) NOT NULL,
  MergedItem VARCHAR(45) NOT NULL,
  MergeDate DATETIME NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (ItemMergeID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (MergedItem) REFERENCES item (ItemCode)
) ENGINE=InnoDB;

CREATE TABLE payrollhours (
  PayrollHoursID BIGINT NOT NULL AUTO_INCREMENT,
  EmployeeCode VARCHAR(15) NOT NULL,
  Hours DOUBLE,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (PayrollHoursID),
  FOREIGN KEY (EmployeeCode) REFERENCES employee (EmployeeCode)
) ENGINE=InnoDB;

-- Tables of entities Counter, Paymentdetails, Receivingreturn(detail), Withdrawalreturn(detail),
-- Salesorder, Purchasingsummary, Itemsupplier, Itemrack, Rack, Transfersummary, Transfer,
-- Inventorysummary, Itemitem. Load after SET FOREIGN_KEY_CHECKS=0 (FKs point to tables created
-- elsewhere and between these tables in any order).

CREATE TABLE counter (
  CounterNo VARCHAR(45) NOT NULL,
  CounterDate DATETIME NOT NULL,
  CustomerCode VARCHAR(45) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  PreparedBy VARCHAR(15) NULL,
  DocumentNo VARCHAR(45) NULL,
  Amount DOUBLE NOT NULL DEFAULT 0,
  PaidAmount DOUBLE NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (CounterNo),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

CREATE TABLE paymentdetails (
  PaymentDetailsID BIGINT NOT NULL AUTO_INCREMENT,
  PaymentNo VARCHAR(15) NOT NULL,
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15) NULL,
  CheckNo VARCHAR(45) NULL,
  DepositDate DATETIME NULL,
  Amount DOUBLE NOT NULL DEFAULT 0,
  Adjustment DOUBLE NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (PaymentDetailsID),
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode)
) ENGINE=InnoDB;

CREATE TABLE receivingreturn (
  ReturnNo VARCHAR(45) NOT NULL,
  ReturnDate DATETIME NOT NULL,
  SupplierCode VARCHAR(45) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  Remarks VARCHAR(255) NULL,
  PreparedBy VARCHAR(15) NULL,
  Status CHAR(1) NOT NULL,
  Amount DOUBLE NOT NULL DEFAULT 0,
  PaidAmount DOUBLE NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (ReturnNo),
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

CREATE TABLE receivingreturndetail (
  ReceivingReturnDetailID BIGINT NOT NULL AUTO_INCREMENT,
  ReturnNo VARCHAR(45) NOT NULL,
  ReceivingID BIGINT NOT NULL,
  Quantity DOUBLE NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (ReceivingReturnDetailID),
  FOREIGN KEY (ReturnNo) REFERENCES receivingreturn (ReturnNo),
  FOREIGN KEY (ReceivingID) REFERENCES receiving (ReceivingID)
) ENGINE=InnoDB;

CREATE TABLE withdrawalreturn (
  ReturnNo VARCHAR(45) NOT NULL,
  ReturnDate DATETIME NOT NULL,
  CustomerCode VARCHAR(45) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  DocumentNo VARCHAR(45) NULL,
  CounterNo VARCHAR(45) NULL,
  Remarks VARCHAR(255) NULL,
  PreparedBy VARCHAR(15) NULL,
  Status CHAR(1) NOT NULL,
  Amount DOUBLE NOT NULL DEFAULT 0,
  PaidAmount DOUBLE NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (ReturnNo),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

CREATE TABLE withdrawalreturndetail (
  WithdrawalReturnDetailID BIGINT NOT NULL AUTO_INCREMENT,
  ReturnNo VARCHAR(45) NOT NULL,
  WithdrawalID BIGINT NOT NULL,
  Quantity DOUBLE NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (WithdrawalReturnDetailID),
  FOREIGN KEY (ReturnNo) REFERENCES withdrawalreturn (ReturnNo),
  FOREIGN KEY (WithdrawalID) REFERENCES withdrawal (WithdrawalID)
) ENGINE=InnoDB;

CREATE TABLE salesorder (
  SalesOrderID BIGINT NOT NULL AUTO_INCREMENT,
  SalesOrderNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  OrderQuantity DOUBLE NOT NULL DEFAULT 0,
  ReceivedQuantity DOUBLE NOT NULL DEFAULT 0,
  Price DOUBLE NULL,
  Discount VARCHAR(45) NULL,
  Net DOUBLE NULL,
  Amount DOUBLE NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (SalesOrderID),
  FOREIGN KEY (SalesOrderNo) REFERENCES salesordersummary (SalesOrderNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
) ENGINE=InnoDB;

CREATE TABLE purchasingsummary (
  PurchasingNo VARCHAR(45) NOT NULL,
  PurchasingDate DATETIME NOT NULL,
  SupplierCode VARCHAR(45) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  Status CHAR(1) NOT NULL,
  Remarks VARCHAR(255) NULL,
  PreparedBy VARCHAR(15) NULL,
  ApprovedBy VARCHAR(15) NULL,
  ApprovedDate DATETIME NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (PurchasingNo),
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

CREATE TABLE itemsupplier (
  ItemSupplierID INT NOT NULL AUTO_INCREMENT,
  ItemCode VARCHAR(45) NOT NULL,
  SupplierCode VARCHAR(45) NOT NULL,
  PriceDate DATETIME NOT NULL,
  Price DOUBLE NULL,
  Discount VARCHAR(45) NULL,
  Net DOUBLE NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (ItemSupplierID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode)
) ENGINE=InnoDB;

CREATE TABLE rack (
  RackID INT NOT NULL AUTO_INCREMENT,
  RackNo VARCHAR(45) NOT NULL,
  RackDesc VARCHAR(255) NULL,
  SiteCode VARCHAR(15) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (RackID),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode)
) ENGINE=InnoDB;

CREATE TABLE itemrack (
  ItemRackID INT NOT NULL AUTO_INCREMENT,
  ItemCode VARCHAR(45) NOT NULL,
  RackID INT NOT NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (ItemRackID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (RackID) REFERENCES rack (RackID)
) ENGINE=InnoDB;

CREATE TABLE transfersummary (
  TransferNo VARCHAR(45) NOT NULL,
  SiteCode1 VARCHAR(15) NOT NULL,
  SiteCode2 VARCHAR(15) NOT NULL,
  TransferDate DATETIME NOT NULL,
  Status CHAR(1) NOT NULL,
  PreparedBy VARCHAR(15) NULL,
  ApprovedBy VARCHAR(15) NULL,
  ApprovedDate DATETIME NULL,
  Remarks VARCHAR(255) NULL,
  ShippingInfo VARCHAR(255) NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (TransferNo),
  FOREIGN KEY (SiteCode1) REFERENCES site (SiteCode),
  FOREIGN KEY (SiteCode2) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

CREATE TABLE transfer (
  TransferID BIGINT NOT NULL AUTO_INCREMENT,
  TransferNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  Price DOUBLE NULL,
  Quantity DOUBLE NOT NULL,
  TransferUnit VARCHAR(15) NOT NULL,
  Remarks VARCHAR(255) NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (TransferID),
  FOREIGN KEY (TransferNo) REFERENCES transfersummary (TransferNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (TransferUnit) REFERENCES unitofmeasure (UnitOfMeasureCode)
) ENGINE=InnoDB;

CREATE TABLE inventorysummary (
  InventoryNo VARCHAR(45) NOT NULL,
  InventoryDate DATETIME NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  PreparedBy VARCHAR(15) NULL,
  Status CHAR(1) NOT NULL,
  Remarks VARCHAR(255) NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (InventoryNo),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

CREATE TABLE itemitem (
  ItemItemID INT NOT NULL AUTO_INCREMENT,
  Item1 VARCHAR(45) NOT NULL,
  Item2 VARCHAR(45) NOT NULL,
  Quantity DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NULL,
  CreatedDate DATETIME NULL,
  UpdatedID VARCHAR(15) NULL,
  UpdatedDate DATETIME NULL,
  PRIMARY KEY (ItemItemID),
  FOREIGN KEY (Item1) REFERENCES item (ItemCode),
  FOREIGN KEY (Item2) REFERENCES item (ItemCode)
) ENGINE=InnoDB;

-- Tables of the 17 existing entities (entity/*.java annotations, with the fixes of
-- entities.md 3.2/3.3). FKs also point at tables of the missing entities: load those
-- first, or run this with FOREIGN_KEY_CHECKS=0.

-- Agent
CREATE TABLE agent (
  AgentCode VARCHAR(15) NOT NULL,
  AgentName VARCHAR(45) NOT NULL,
  Commission FLOAT NOT NULL,
  ContactNo VARCHAR(255),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (AgentCode)
) ENGINE=InnoDB;

-- Brand
CREATE TABLE brand (
  BrandCode VARCHAR(255) NOT NULL,
  BrandName VARCHAR(45) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PRIMARY KEY (BrandCode)
) ENGINE=InnoDB;

-- Commission
CREATE TABLE commission (
  CommissionNo VARCHAR(20) NOT NULL,
  CommissionDate DATE NOT NULL,
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15) NOT NULL,
  CheckNo VARCHAR(45) NOT NULL,
  CheckDate DATE NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  SalesmanCode VARCHAR(15),
  TotalCommission DOUBLE,
  PRIMARY KEY (CommissionNo),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (SalesmanCode) REFERENCES salesman (SalesmanCode)
) ENGINE=InnoDB;

-- Itemgroup
CREATE TABLE itemgroup (
  ItemGroupCode VARCHAR(15) NOT NULL,
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  ItemGroupDesc VARCHAR(45) NOT NULL,
  Inventory INT NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  SeriesCode VARCHAR(15),
  Multiplier DOUBLE,
  PRIMARY KEY (ItemGroupCode),
  FOREIGN KEY (SeriesCode) REFERENCES series (SeriesCode)
) ENGINE=InnoDB;

-- Item
CREATE TABLE item (
  ItemCode VARCHAR(45) NOT NULL,
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  Conversion FLOAT NOT NULL,
  SellingPrice DOUBLE,
  Cost DOUBLE,
  CostPeso DOUBLE,
  ItemDesc VARCHAR(100) NOT NULL,
  ItemSpecs VARCHAR(100),
  Model VARCHAR(100),
  Quantity DOUBLE,
  Type CHAR(1),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  UseUnit VARCHAR(15) NOT NULL,
  ItemGroupCode VARCHAR(15) NOT NULL,
  BrandCode VARCHAR(255) NOT NULL,
  BuyUnit VARCHAR(15) NOT NULL,
  AgentCode VARCHAR(15),
  PRIMARY KEY (ItemCode),
  FOREIGN KEY (UseUnit) REFERENCES unitofmeasure (UnitOfMeasureCode),
  FOREIGN KEY (ItemGroupCode) REFERENCES itemgroup (ItemGroupCode),
  FOREIGN KEY (BrandCode) REFERENCES brand (BrandCode),
  FOREIGN KEY (BuyUnit) REFERENCES unitofmeasure (UnitOfMeasureCode),
  FOREIGN KEY (AgentCode) REFERENCES agent (AgentCode)
) ENGINE=InnoDB;

-- Inventory
CREATE TABLE inventory (
  InventoryID BIGINT NOT NULL AUTO_INCREMENT,
  InventoryNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  ItemRackID INT NOT NULL,
  OnhandQuantity DOUBLE,
  ActualQuantity DOUBLE,
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  PRIMARY KEY (InventoryID),
  FOREIGN KEY (InventoryNo) REFERENCES inventorysummary (InventoryNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (ItemRackID) REFERENCES itemrack (ItemRackID)
) ENGINE=InnoDB;

-- Itemunit
CREATE TABLE itemunit (
  ItemUnitID INT NOT NULL AUTO_INCREMENT,
  Seq INT NOT NULL,
  PriceDate DATETIME NOT NULL,
  Price DOUBLE NOT NULL,
  Percentage1 FLOAT NOT NULL,
  Percentage2 FLOAT NOT NULL,
  Percentage3 FLOAT NOT NULL,
  Percentage4 FLOAT NOT NULL,
  Percentage5 FLOAT NOT NULL,
  Percentage6 FLOAT NOT NULL,
  Percentage7 FLOAT NOT NULL,
  Direct1 DOUBLE NOT NULL,
  Conversion DOUBLE NOT NULL,
  Remarks VARCHAR(255),
  Discount VARCHAR(255) NOT NULL,
  Net DOUBLE NOT NULL,
  Special TINYINT(1),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  ItemCode VARCHAR(45) NOT NULL,
  UnitOfMeasureCode VARCHAR(15) NOT NULL,
  PRIMARY KEY (ItemUnitID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (UnitOfMeasureCode) REFERENCES unitofmeasure (UnitOfMeasureCode)
) ENGINE=InnoDB;

-- Supplier
CREATE TABLE supplier (
  SupplierCode VARCHAR(45) NOT NULL,
  Type CHAR(1) NOT NULL,
  SupplierName VARCHAR(100) NOT NULL,
  ContactPerson VARCHAR(100),
  Position VARCHAR(75),
  Address VARCHAR(255),
  PhoneNo1 VARCHAR(45),
  PhoneNo2 VARCHAR(45),
  PhoneNo3 VARCHAR(45),
  PhoneNo4 VARCHAR(45),
  CellNo VARCHAR(45),
  Email VARCHAR(45),
  FaxNo VARCHAR(45),
  VATNo VARCHAR(45),
  Tin VARCHAR(45),
  BusinessCode VARCHAR(45),
  AreaCode VARCHAR(15),
  BankCode VARCHAR(15),
  SupplierRemarks VARCHAR(255),
  AccountNo VARCHAR(45),
  AccountName VARCHAR(45),
  Branch VARCHAR(45),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  TermCode VARCHAR(15) NOT NULL,
  PRIMARY KEY (SupplierCode),
  FOREIGN KEY (AreaCode) REFERENCES area (AreaCode),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (TermCode) REFERENCES terms (TermCode)
) ENGINE=InnoDB;

-- Memo
CREATE TABLE memo (
  MemoNo VARCHAR(20) NOT NULL,
  MemoDate DATE NOT NULL,
  Amount DOUBLE,
  Paid DOUBLE,
  Remarks VARCHAR(255),
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  SiteCode VARCHAR(15),
  CustomerCode VARCHAR(45),
  SupplierCode VARCHAR(45),
  PreparedBy VARCHAR(15),
  CounterNo VARCHAR(255),
  PRIMARY KEY (MemoNo),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

-- Paymentsummary
CREATE TABLE paymentsummary (
  PaymentNo VARCHAR(15) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  CustomerCode VARCHAR(45),
  SupplierCode VARCHAR(45),
  PaymentDate DATETIME NOT NULL,
  DocumentNo VARCHAR(255),
  PaymentType CHAR(1) NOT NULL,
  BankCode VARCHAR(15),
  CheckNo VARCHAR(45),
  DepositDate DATETIME,
  PreparedBy VARCHAR(15) NOT NULL,
  PreparedDate DATETIME NOT NULL,
  ApprovedBy VARCHAR(15),
  ApprovedDate DATETIME,
  Type CHAR(1) NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  Remarks VARCHAR(255),
  Advance DOUBLE NOT NULL,
  PRIMARY KEY (PaymentNo),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  FOREIGN KEY (BankCode) REFERENCES bank (BankCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

-- Withdrawalsummary
CREATE TABLE withdrawalsummary (
  WithdrawalNo VARCHAR(255) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  DocumentNo VARCHAR(255),
  PONo VARCHAR(255),
  DocumentDate DATETIME NOT NULL,
  DeliveryDate DATETIME,
  ApprovedDate DATETIME,
  TypeCode VARCHAR(15),
  Discount FLOAT,
  EWT TINYINT(1) NOT NULL,
  StatementNo VARCHAR(255),
  Remarks VARCHAR(255),
  StatementDate DATE,
  CounterNo VARCHAR(255),
  CommissionNo VARCHAR(255),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  TermCode VARCHAR(15),
  ApprovedBy VARCHAR(15),
  PreparedBy VARCHAR(15) NOT NULL,
  CustomerCode VARCHAR(45),
  SalesManCode VARCHAR(15),
  DiscountCode1 VARCHAR(45),
  DiscountCode2 VARCHAR(45),
  ShipDate DATE,
  Vessel VARCHAR(255),
  VoyageNo VARCHAR(255),
  BillOfLading VARCHAR(255),
  Freight DOUBLE,
  Handling DOUBLE,
  ReturnedCopy TINYINT(1),
  PRIMARY KEY (WithdrawalNo),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (TypeCode) REFERENCES transactiontype (TypeCode),
  FOREIGN KEY (TermCode) REFERENCES terms (TermCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (SalesManCode) REFERENCES salesman (SalesmanCode),
  FOREIGN KEY (DiscountCode1) REFERENCES item (ItemCode),
  FOREIGN KEY (DiscountCode2) REFERENCES item (ItemCode)
) ENGINE=InnoDB;

-- Receivingsummary
CREATE TABLE receivingsummary (
  ReceivingNo VARCHAR(45) NOT NULL,
  DocumentDate DATETIME NOT NULL,
  DeliveryDate DATETIME,
  ActualReceivedDate DATETIME,
  ApprovedDate DATETIME,
  ContainerNo VARCHAR(255),
  Remarks VARCHAR(255),
  WithVat TINYINT(1),
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  SiteCode VARCHAR(15) NOT NULL,
  TypeCode VARCHAR(15),
  TermCode VARCHAR(15),
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  ReceiptNo VARCHAR(45),
  SupplierCode VARCHAR(45),
  ReceivedBy VARCHAR(15),
  PreparedBy VARCHAR(15) NOT NULL,
  ApprovedBy VARCHAR(15),
  ShipperCode VARCHAR(15),
  ShipDate DATE,
  Vessel VARCHAR(255),
  VoyageNo VARCHAR(255),
  BillOfLading VARCHAR(255),
  Forex DOUBLE,
  PRIMARY KEY (ReceivingNo),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (TypeCode) REFERENCES transactiontype (TypeCode),
  FOREIGN KEY (TermCode) REFERENCES terms (TermCode),
  FOREIGN KEY (SupplierCode) REFERENCES supplier (SupplierCode),
  FOREIGN KEY (ReceivedBy) REFERENCES user (UserCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ShipperCode) REFERENCES shipper (ShipperCode)
) ENGINE=InnoDB;

-- Payment
CREATE TABLE payment (
  PaymentID BIGINT NOT NULL AUTO_INCREMENT,
  PaidAmount DOUBLE,
  Adjustment DOUBLE,
  CreatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  PaymentNo VARCHAR(15) NOT NULL,
  WithdrawalNo VARCHAR(255),
  ReceivingNo VARCHAR(45),
  ReceivingReturn VARCHAR(45),
  WithdrawalReturn VARCHAR(45),
  Memo VARCHAR(20),
  PRIMARY KEY (PaymentID),
  FOREIGN KEY (PaymentNo) REFERENCES paymentsummary (PaymentNo),
  FOREIGN KEY (WithdrawalNo) REFERENCES withdrawalsummary (WithdrawalNo),
  FOREIGN KEY (ReceivingNo) REFERENCES receivingsummary (ReceivingNo),
  FOREIGN KEY (ReceivingReturn) REFERENCES receivingreturn (ReturnNo),
  FOREIGN KEY (WithdrawalReturn) REFERENCES withdrawalreturn (ReturnNo),
  FOREIGN KEY (Memo) REFERENCES memo (MemoNo)
) ENGINE=InnoDB;

-- Purchasing
CREATE TABLE purchasing (
  PurchasingID BIGINT NOT NULL AUTO_INCREMENT,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  PurchasingNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  OrderQuantity DOUBLE NOT NULL,
  ReceivedQuantity DOUBLE NOT NULL,
  Price DOUBLE NOT NULL,
  Percentage1 FLOAT NOT NULL,
  Percentage2 FLOAT NOT NULL,
  Percentage3 FLOAT NOT NULL,
  Percentage4 FLOAT NOT NULL,
  Percentage5 FLOAT NOT NULL,
  Percentage6 FLOAT NOT NULL,
  Percentage7 FLOAT NOT NULL,
  Direct1 DOUBLE NOT NULL,
  Amount DOUBLE NOT NULL,
  Remarks VARCHAR(255),
  CustomerCode VARCHAR(45),
  DeliveryDate DATETIME,
  RequestID BIGINT,
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  Discount VARCHAR(45),
  PRIMARY KEY (PurchasingID),
  FOREIGN KEY (PurchasingNo) REFERENCES purchasingsummary (PurchasingNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (RequestID) REFERENCES request (RequestID)
) ENGINE=InnoDB;

-- Receiving
CREATE TABLE receiving (
  ReceivingID BIGINT NOT NULL AUTO_INCREMENT,
  ReceivedQuantity DOUBLE NOT NULL,
  IssuedQuantity DOUBLE NOT NULL,
  ReturnQuantity DOUBLE NOT NULL,
  Price DOUBLE,
  Percentage1 FLOAT NOT NULL,
  Percentage2 FLOAT NOT NULL,
  Percentage3 FLOAT NOT NULL,
  Percentage4 FLOAT NOT NULL,
  Percentage5 FLOAT NOT NULL,
  Percentage6 FLOAT NOT NULL,
  Percentage7 FLOAT NOT NULL,
  Direct1 DOUBLE NOT NULL,
  Amount DOUBLE NOT NULL,
  PaidAmount DOUBLE NOT NULL,
  BatchNo VARCHAR(255),
  PreviousMileage DOUBLE,
  CurrentMileage DOUBLE,
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  PurchasingID BIGINT,
  Remarks VARCHAR(255),
  Memo VARCHAR(255),
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  ReceivingNo VARCHAR(45) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  CustomerCode VARCHAR(45),
  MemoNo VARCHAR(20),
  Discount VARCHAR(45),
  ReceivingSite VARCHAR(15) NOT NULL,
  ReceivingUnit VARCHAR(15) NOT NULL,
  PRIMARY KEY (ReceivingID),
  FOREIGN KEY (PurchasingID) REFERENCES purchasing (PurchasingID),
  FOREIGN KEY (ReceivingNo) REFERENCES receivingsummary (ReceivingNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (MemoNo) REFERENCES memo (MemoNo),
  FOREIGN KEY (ReceivingSite) REFERENCES site (SiteCode),
  FOREIGN KEY (ReceivingUnit) REFERENCES unitofmeasure (UnitOfMeasureCode)
) ENGINE=InnoDB;

-- Salesordersummary
CREATE TABLE salesordersummary (
  SalesOrderNo VARCHAR(45) NOT NULL,
  SiteCode VARCHAR(15) NOT NULL,
  CustomerCode VARCHAR(45) NOT NULL,
  OrderDate DATETIME NOT NULL,
  TermCode VARCHAR(15),
  Remarks VARCHAR(255),
  PreparedBy VARCHAR(15) NOT NULL,
  ApprovedBy VARCHAR(15),
  ApprovedDate DATETIME,
  QuoteDiscount DOUBLE NOT NULL,
  Status CHAR(1) NOT NULL,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  PRIMARY KEY (SalesOrderNo),
  FOREIGN KEY (SiteCode) REFERENCES site (SiteCode),
  FOREIGN KEY (CustomerCode) REFERENCES customer (CustomerCode),
  FOREIGN KEY (TermCode) REFERENCES terms (TermCode),
  FOREIGN KEY (PreparedBy) REFERENCES user (UserCode),
  FOREIGN KEY (ApprovedBy) REFERENCES user (UserCode)
) ENGINE=InnoDB;

-- Withdrawal
CREATE TABLE withdrawal (
  WithdrawalID BIGINT NOT NULL AUTO_INCREMENT,
  Seq INT,
  ReleasedQuantity DOUBLE NOT NULL,
  ReceivedQuantity DOUBLE,
  ReturnQuantity DOUBLE,
  VariancePercent FLOAT,
  Price DOUBLE NOT NULL,
  CostPeso DOUBLE,
  Conversion DOUBLE NOT NULL,
  Percentage1 FLOAT,
  Percentage2 FLOAT,
  Percentage3 FLOAT,
  Percentage4 FLOAT,
  Percentage5 FLOAT,
  Percentage6 FLOAT,
  Percentage7 FLOAT,
  Direct1 DOUBLE NOT NULL,
  Commission VARCHAR(255),
  CommissionAmt DOUBLE NOT NULL,
  PaidAmount DOUBLE NOT NULL,
  Amount DOUBLE NOT NULL,
  CreatedDate DATETIME,
  UpdatedDate DATETIME,
  CreatedID VARCHAR(15),
  UpdatedID VARCHAR(15),
  Remarks VARCHAR(100),
  Memo VARCHAR(100),
  WithdrawalNo VARCHAR(255) NOT NULL,
  SalesOrderID BIGINT,
  ItemCode VARCHAR(45),
  Unit VARCHAR(15),
  MemoNo VARCHAR(20),
  Discount VARCHAR(45),
  Net DOUBLE,
  SiteCodeDetail VARCHAR(15),
  ShowDiscount TINYINT(1),
  ReceivingID BIGINT,
  PRIMARY KEY (WithdrawalID),
  FOREIGN KEY (WithdrawalNo) REFERENCES withdrawalsummary (WithdrawalNo),
  FOREIGN KEY (SalesOrderID) REFERENCES salesorder (SalesOrderID),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (Unit) REFERENCES unitofmeasure (UnitOfMeasureCode),
  FOREIGN KEY (MemoNo) REFERENCES memo (MemoNo),
  FOREIGN KEY (SiteCodeDetail) REFERENCES site (SiteCode)
) ENGINE=InnoDB;

SET FOREIGN_KEY_CHECKS=1;
